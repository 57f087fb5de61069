/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IUser: a user with its profile and site roles.
 */
package com.openmarket.xcelerate.interfaces;

import java.util.List;
import java.util.Map;

public interface IUser {
	String getID();

	String getLoginUserName();

	String getUserImage();

	String getEmail();

	String getLocale();

	String getTimeZone();

	ISiteList getSites();

	IRoleList getSiteRoles(String siteId);

	void setSiteRoles(String siteId, IRoleList roles);

	Map<String, List<Object>> getUserAttributes();
}
