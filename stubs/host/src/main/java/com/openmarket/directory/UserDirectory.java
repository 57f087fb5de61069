/*
 * Part of the host stand-in (no host counterpart): the user directory behind IDir and IUserDir.
 * People are the rows of SystemUsers (id = entry name; the login name and password attributes are
 * its username and password columns), their other attributes rows of DirAttrs; a group is named
 * after an ACL (its first component's value) and its members hold that ACL in SystemUsers.acl.
 */
package com.openmarket.directory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

class UserDirectory implements IDir, IUserDir {
	/** A name of comma-separated components, the first one the entry's own. */
	static class Name implements IName {
		private final List<String> components = new ArrayList<String>();

		Name(String name) {
			if (name != null && name.length() > 0)
				components.addAll(Arrays.asList(name.split(",")));
		}

		public void add(ICS ics, String component) {
			components.add(0, component);
		}

		/** The attribute and value of the first component, e.g. cn and the ACL of a group. */
		String[] first() throws DirectoryException {
			String sep = DirProperties.getRequiredProperty(null, "syntax.separatortypeval");
			String first = components.isEmpty() ? "" : components.get(0);
			int i = first.indexOf(sep);
			return i < 0 ? new String[] { "", first } : new String[] { first.substring(0, i), first.substring(i + sep.length()) };
		}

		@Override
		public String toString() {
			return String.join(",", components);
		}
	}

	private static DirectoryException failure(SQLException e) {
		return new DirectoryException(e.getMessage());
	}

	private static String loginAttr() throws DirectoryException {
		return DirProperties.getRequiredProperty(null, "username");
	}

	private static String passwordAttr() throws DirectoryException {
		return DirProperties.getRequiredProperty(null, "password");
	}

	/** All attributes of a person, or null when there is no such person. */
	private static Attributes person(String id) throws DirectoryException {
		try {
			RowList r = Database.query("SELECT username, password FROM SystemUsers WHERE id=?", id);
			if (!r.hasData())
				return null;
			Attributes a = new Attributes(null);
			a.put(loginAttr(), r.getValue("username"));
			a.put(passwordAttr(), r.getValue("password"));
			r = Database.query("SELECT attr, val FROM DirAttrs WHERE entry=? ORDER BY attr, seq", id);
			for (int i = 0; i < r.numRows(); i++)
				a.put(RowList.text(r.getCell(0, i)), RowList.text(r.getCell(1, i)));
			return a;
		} catch (SQLException | NoSuchFieldException e) {
			throw new DirectoryException(e.getMessage());
		}
	}

	public Attributes getAttrs(ICS ics, IName name, String[] attrs) throws DirectoryException {
		Attributes all = person(name.toString());
		if (all == null) {
			String[] first = ((Name) name).first();
			all = new Attributes(ics);
			all.put(first[0], first[1]);
		}
		Attributes ret = new Attributes(ics);
		for (String a : attrs)
			if (all.get(a) != null)
				for (Enumeration<Object> e = all.get(a).getAll(); e.hasMoreElements();)
					ret.put(a, e.nextElement());
		return ret;
	}

	public Collection<String> andSearch(ICS ics, IName base, Attributes match) throws DirectoryException {
		List<String> found = new ArrayList<String>();
		for (String id : listUsers(ics)) {
			Attributes a = person(id);
			boolean all = true;
			for (Enumeration<Attribute> e = match.getAll(); all && e.hasMoreElements();) {
				Attribute m = e.nextElement();
				all = a.get(m.getID()) != null && Collections.list(a.get(m.getID()).getAll())
						.containsAll(Collections.list(m.getAll()));
			}
			if (all)
				found.add(id);
		}
		return found;
	}

	public void create(ICS ics, IName name, Attributes attrs) throws DirectoryException {
		try {
			Database.update("INSERT INTO SystemUsers (id, username, password, acl) VALUES (?,?,?,?)",
					name.toString(), first(attrs, loginAttr()), first(attrs, passwordAttr()), "");
		} catch (SQLException e) {
			throw failure(e);
		}
		replaceAttrs(ics, name, attrs);
	}

	private static Object first(Attributes attrs, String id) {
		return attrs.get(id) == null ? null : attrs.get(id).get();
	}

	public void replaceAttrs(ICS ics, IName name, Attributes attrs) throws DirectoryException {
		String id = name.toString();
		try {
			for (Enumeration<Attribute> e = attrs.getAll(); e.hasMoreElements();) {
				Attribute a = e.nextElement();
				if (a.getID().equals(loginAttr()))
					Database.update("UPDATE SystemUsers SET username=? WHERE id=?", a.get(), id);
				else if (a.getID().equals(passwordAttr()))
					Database.update("UPDATE SystemUsers SET password=? WHERE id=?", a.get(), id);
				else {
					Database.update("DELETE FROM DirAttrs WHERE entry=? AND attr=?", id, a.getID());
					for (int i = 0; i < a.size(); i++)
						Database.update("INSERT INTO DirAttrs (entry, attr, seq, val) VALUES (?,?,?,?)", id,
								a.getID(), i, String.valueOf(a.get(i)));
				}
			}
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	public void delete(ICS ics, IName name) throws DirectoryException {
		try {
			Database.update("DELETE FROM DirAttrs WHERE entry=?", name.toString());
			Database.update("DELETE FROM SystemUsers WHERE id=?", name.toString());
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	public Collection<String> listUsers(ICS ics) throws DirectoryException {
		try {
			RowList r = Database.query("SELECT id FROM SystemUsers ORDER BY id");
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < r.numRows(); i++)
				ids.add(RowList.text(r.getCell(0, i)));
			return ids;
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	private static Set<String> acls(String id) throws DirectoryException {
		try {
			RowList r = Database.query("SELECT acl FROM SystemUsers WHERE id=?", id);
			Set<String> acls = new LinkedHashSet<String>();
			if (r.hasData())
				for (String a : RowList.text(r.getCell(0, 0)).split(","))
					if (a.trim().length() > 0)
						acls.add(a.trim());
			return acls;
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	private static void setAcls(String id, Set<String> acls) throws DirectoryException {
		try {
			Database.update("UPDATE SystemUsers SET acl=? WHERE id=?", String.join(",", acls), id);
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	public Collection<String> groupMemberships(ICS ics, IName user) throws DirectoryException {
		List<String> groups = new ArrayList<String>();
		String prefix = DirProperties.getRequiredProperty(ics, "cn")
				+ DirProperties.getRequiredProperty(ics, "syntax.separatortypeval");
		for (String acl : acls(user.toString())) {
			Name g = new Name(DirProperties.getRequiredProperty(ics, "groupparent"));
			g.add(ics, prefix + acl);
			groups.add(g.toString());
		}
		return groups;
	}

	public void addGroupMember(ICS ics, IName group, IName member) throws DirectoryException {
		Set<String> acls = acls(member.toString());
		acls.add(((Name) group).first()[1]);
		setAcls(member.toString(), acls);
	}

	public void removeGroupMember(ICS ics, IName group, IName member) throws DirectoryException {
		Set<String> acls = acls(member.toString());
		acls.remove(((Name) group).first()[1]);
		setAcls(member.toString(), acls);
	}
}
