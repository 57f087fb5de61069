/*
 * Stand-in for the host class com.openmarket.xcelerate.user.User: a user's id, login name,
 * profile, other attributes and roles per site.
 */
package com.openmarket.xcelerate.user;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.openmarket.xcelerate.common.RoleList;
import com.openmarket.xcelerate.common.SiteList;
import com.openmarket.xcelerate.interfaces.IRoleList;
import com.openmarket.xcelerate.interfaces.ISiteList;
import com.openmarket.xcelerate.interfaces.IUser;

public class User implements IUser {
	private String id, login, image, email, locale, timeZone;
	private final Map<String, IRoleList> siteRoles = new LinkedHashMap<String, IRoleList>();
	private final Map<String, List<Object>> attributes = new LinkedHashMap<String, List<Object>>();

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getLoginUserName() {
		return login;
	}

	public void setLoginUserName(String login) {
		this.login = login;
	}

	public String getUserImage() {
		return image;
	}

	public void setUserImage(String image) {
		this.image = image;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/** The sites the user has roles on. */
	public ISiteList getSites() {
		SiteList sites = new SiteList();
		for (Map.Entry<String, IRoleList> e : siteRoles.entrySet())
			if (e.getValue().getRoles().length > 0)
				sites.addSite(Long.valueOf(e.getKey()));
		return sites;
	}

	public IRoleList getSiteRoles(String siteId) {
		IRoleList roles = siteRoles.get(siteId);
		return roles != null ? roles : new RoleList();
	}

	/** Replaces the roles on a site; an empty list takes the user off the site. */
	public void setSiteRoles(String siteId, IRoleList roles) {
		siteRoles.put(siteId, roles);
	}

	Map<String, IRoleList> siteRoles() {
		return siteRoles;
	}

	public Map<String, List<Object>> getUserAttributes() {
		return attributes;
	}

	void addAttribute(String name, Object value) {
		attributes.computeIfAbsent(name, n -> new ArrayList<Object>()).add(value);
	}
}
