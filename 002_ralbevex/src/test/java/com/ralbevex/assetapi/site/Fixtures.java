package com.ralbevex.assetapi.site;

import java.util.Arrays;

import com.ralbevex.system.Session;
import com.ralbevex.system.SessionFactory;

import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.ICS;

/** Writes what the tests need through a session's managers. */
public final class Fixtures {
	/** A manager of a new session on a new context. */
	@SuppressWarnings("unchecked")
	public static <T> T manager(Class<T> type) {
		return (T) SessionFactory.getSession((ICS) null).getManager(type.getName());
	}

	static void roles(String... names) throws Exception {
		for (String name : names) {
			Role r = new RoleImpl();
			r.setName(name);
			manager(RoleManager.class).create(Arrays.asList(r));
		}
	}

	/** A new user with that password and those ACLs. */
	public static User user(String name, String password, String... acls) throws Exception {
		User u = new UserImpl();
		u.setName(name);
		u.setPassword(password);
		u.setACLs(Arrays.asList(acls));
		manager(UserManager.class).create(Arrays.asList(u));
		return u;
	}

	/** A new user (password pw) with that ACL, logged in: its session. */
	public static Session login(String name, String acl) throws Exception {
		user(name, "pw", acl);
		return SessionFactory.newSession(name, "pw");
	}

	/** A new site; each userRoles entry gives a user and its roles there as "user:role,role". */
	static Site site(String name, String... userRoles) throws Exception {
		Site s = new SiteImpl();
		s.setName(name);
		s.setDescription(name + " site");
		for (String ur : userRoles)
			s.setUserRoles(ur.split(":")[0], Arrays.asList(ur.split(":")[1].split(",")));
		manager(SiteManager.class).create(Arrays.asList(s));
		return s;
	}

	/** An asset type row, as the type's own creation would leave it (issue 6's job). */
	static void assetType(String name) throws Exception {
		Database.update("INSERT INTO AssetType (id, assettype) VALUES (?,?)", Database.nextId(), name);
	}
}
