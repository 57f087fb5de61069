/*
 * Stand-in for the host class com.ralbevex.security.UserGroupManagerImpl: user groups in the
 * host's UserGroups table.
 */
package com.ralbevex.security;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ralbevex.cs.core.security.SecurityException;
import com.ralbevex.cs.core.security.UserGroupManager;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

/**
 * Assigning first deletes the user's rows, then inserts one row per group; a null list only clears
 * them. SQL failures become SecurityException carrying the message.
 */
public class UserGroupManagerImpl implements UserGroupManager {
	public UserGroupManagerImpl(ICS ics) {
	}

	public List<String> getUserGroups(String user) throws SecurityException {
		try {
			RowList r = Database.query("SELECT groupname FROM UserGroups WHERE username=? ORDER BY groupname", user);
			List<String> groups = new ArrayList<String>();
			for (int i = 0; i < r.numRows(); i++)
				groups.add(RowList.text(r.getCell(0, i)));
			return groups;
		} catch (SQLException e) {
			throw new SecurityException(e.getMessage());
		}
	}

	public void assignUserGroups(String user, List<String> groups) throws SecurityException {
		removeUserGroups(user);
		try {
			if (groups != null)
				for (String g : groups)
					Database.update("INSERT INTO UserGroups (username, groupname) VALUES (?,?)", user, g);
		} catch (SQLException e) {
			throw new SecurityException(e.getMessage());
		}
	}

	public void removeUserGroups(String user) throws SecurityException {
		try {
			Database.update("DELETE FROM UserGroups WHERE username=?", user);
		} catch (SQLException e) {
			throw new SecurityException(e.getMessage());
		}
	}
}
