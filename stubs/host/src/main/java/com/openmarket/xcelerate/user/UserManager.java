/*
 * Part of the host stand-in (no host counterpart by name): the IUserManager that
 * UserManagerFactory makes. A user is its SystemUsers row (id, login name) with its profile in
 * UserProfiles, other attributes in UserAttributes and roles per site in UserSiteRoles.
 */
package com.openmarket.xcelerate.user;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.common.RoleList;
import com.openmarket.xcelerate.interfaces.IRoleList;
import com.openmarket.xcelerate.interfaces.IUser;
import com.openmarket.xcelerate.interfaces.IUserManager;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class UserManager implements IUserManager {
	public UserManager(ICS ics) {
	}

	/** The user of that login name, or null. */
	public IUser getUserFromName(String login) throws AssetException {
		try {
			RowList r = Database.query("SELECT id FROM SystemUsers WHERE username=?", login);
			return r.hasData() ? load(RowList.text(r.getCell(0, 0)), login) : null;
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	private static User load(String id, String login) throws SQLException {
		User u = new User();
		u.setID(id);
		u.setLoginUserName(login);
		RowList r = Database.query("SELECT email, locale, timezone, image FROM UserProfiles WHERE userid=?", id);
		if (r.hasData()) {
			u.setEmail(value(r, 0));
			u.setLocale(value(r, 1));
			u.setTimeZone(value(r, 2));
			u.setUserImage(value(r, 3));
		}
		r = Database.query("SELECT attr, val FROM UserAttributes WHERE userid=? ORDER BY attr, seq", id);
		for (int i = 0; i < r.numRows(); i++)
			u.addAttribute(RowList.text(r.getCell(0, i)), RowList.text(r.getCell(1, i)));
		r = Database.query("SELECT pubid, role FROM UserSiteRoles WHERE userid=? ORDER BY pubid, seq", id);
		for (int i = 0; i < r.numRows(); i++) {
			String site = RowList.text(r.getCell(0, i));
			if (!u.siteRoles().containsKey(site))
				u.setSiteRoles(site, new RoleList());
			u.getSiteRoles(site).addRole(RowList.text(r.getCell(1, i)));
		}
		return u;
	}

	private static String value(RowList r, int column) {
		Object v = r.getCell(column, 0);
		return v == null ? null : v.toString();
	}

	public String getUserName(String id) throws AssetException {
		try {
			RowList r = Database.query("SELECT username FROM SystemUsers WHERE id=?", id);
			return r.hasData() ? RowList.text(r.getCell(0, 0)) : null;
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** The users with roles on the site. */
	public IUser[] getUsers(String filter, String siteId) throws AssetException {
		try {
			RowList r = Database.query("SELECT DISTINCT u.id, u.username FROM SystemUsers u, UserSiteRoles s"
					+ " WHERE u.id=s.userid AND s.pubid=? ORDER BY u.username", Long.valueOf(siteId));
			List<IUser> users = new ArrayList<IUser>();
			for (int i = 0; i < r.numRows(); i++)
				users.add(load(RowList.text(r.getCell(0, i)), RowList.text(r.getCell(1, i))));
			return users.toArray(new IUser[users.size()]);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** Writes the user's profile, attributes and site roles, replacing what was stored. */
	public void setUser(IUser user) throws AssetException {
		String id = user.getID();
		try {
			deleteUser(id);
			Database.update("INSERT INTO UserProfiles (userid, email, locale, timezone, image) VALUES (?,?,?,?,?)", id,
					user.getEmail(), user.getLocale(), user.getTimeZone(), user.getUserImage());
			for (Map.Entry<String, List<Object>> a : user.getUserAttributes().entrySet())
				for (int i = 0; i < a.getValue().size(); i++)
					Database.update("INSERT INTO UserAttributes (userid, attr, seq, val) VALUES (?,?,?,?)", id,
							a.getKey(), i, String.valueOf(a.getValue().get(i)));
			for (Long site : user.getSites().getAllSites()) {
				IRoleList roles = user.getSiteRoles(site.toString());
				for (int i = 0; i < roles.getRoles().length; i++)
					Database.update("INSERT INTO UserSiteRoles (userid, pubid, seq, role) VALUES (?,?,?,?)", id, site,
							i, roles.getRoles()[i]);
			}
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** Removes the user's profile, attributes and site roles. */
	public void deleteUser(String id) throws AssetException {
		try {
			Database.update("DELETE FROM UserProfiles WHERE userid=?", id);
			Database.update("DELETE FROM UserAttributes WHERE userid=?", id);
			Database.update("DELETE FROM UserSiteRoles WHERE userid=?", id);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}
}
