/*
 * Stand-in for the host class com.openmarket.directory.StaticFactory: the directory services and
 * names.
 */
package com.openmarket.directory;

import COM.FutureTense.Interfaces.ICS;

public class StaticFactory {
	public static IUserDir newUserDir(ICS ics) throws DirectoryException {
		return new UserDirectory();
	}

	public static IDir newDir(ICS ics) throws DirectoryException {
		return new UserDirectory();
	}

	public static IName newName(ICS ics, String name) throws DirectoryException {
		return new UserDirectory.Name(name);
	}
}
