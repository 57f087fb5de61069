package com.ralbevex.assetapi.site;

import java.util.Arrays;

import com.ralbevex.system.Session;
import com.ralbevex.system.SessionFactory;

import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.ICS;

/** Writes what the site tests need through a session's managers. */
final class Fixtures {
	static final Session SESSION = SessionFactory.getSession((ICS) null);

	@SuppressWarnings("unchecked")
	static <T> T manager(Class<T> type) {
		return (T) SESSION.getManager(type.getName());
	}

	static void roles(String... names) throws Exception {
		for (String name : names) {
			Role r = new RoleImpl();
			r.setName(name);
			manager(RoleManager.class).create(Arrays.asList(r));
		}
	}

	static User user(String name, String password) throws Exception {
		User u = new UserImpl();
		u.setName(name);
		u.setPassword(password);
		manager(UserManager.class).create(Arrays.asList(u));
		return u;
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
