/*
 * Stand-in for the host class com.openmarket.directory.DirProperties: the directory's settings
 * (the dir.ini names, kept in host.properties).
 */
package com.openmarket.directory;

import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.ICS;

public class DirProperties {
	public static String getRequiredProperty(ICS ics, String name) throws DirectoryException {
		String v = Database.setting(name);
		if (v == null)
			throw new DirectoryException("directory property " + name + " is not set");
		return v;
	}

	public static boolean isIgnoreCaseInLDAP(ICS ics) {
		return Boolean.parseBoolean(Database.setting("ignorecase"));
	}
}
