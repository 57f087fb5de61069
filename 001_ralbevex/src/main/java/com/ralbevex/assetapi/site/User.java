/*
 * A mutable user record with credentials, contact details, locale and timezone preferences,
 * per-site roles, ACLs, groups and extra properties.
 */
package com.ralbevex.assetapi.site;

import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public interface User {

	String getName();

	void setName(String name);

	String getPassword();

	void setPassword(String password);

	String getUserImage();

	void setUserImage(String userImage);

	String getDescription();

	void setDescription(String description);

	Set<String> getSites();

	/**
	 * Roles are read and set per site name.
	 */
	List<String> getRoles(String sitename);

	void setRoles(String sitename, List<String> roles);

	String getId();

	void setId(String id);

	String getEmail();

	void setEmail(String email);

	Locale getLocalePreference();

	void setLocalePreference(
		Locale locale);

	String getTimezonePreference();

	void setTimezonePreference(String timezone);

	/**
	 * Each property name maps to a list of values. There is no matching setter, just as there is
	 * none for getGroups or getOtherAttributes.
	 */
	Map<String, List<Object>> getUserProperties();

	void setLastLoggedIn(Timestamp lastLogon);

	Timestamp getLastLoggedIn();

	List<String> getACLs();

	void setACLs(List<String> acls);

	List<String> getGroups();

	Map<String, String> getOtherAttributes();

}
