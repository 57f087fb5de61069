/*
 * Stand-in for the host interface com.openmarket.directory.IUserDir: users and their group
 * memberships.
 */
package com.openmarket.directory;

import java.util.Collection;

import COM.FutureTense.Interfaces.ICS;

public interface IUserDir {
	Collection<String> listUsers(ICS ics) throws DirectoryException;

	Collection<String> groupMemberships(ICS ics, IName user) throws DirectoryException;

	void addGroupMember(ICS ics, IName group, IName member) throws DirectoryException;

	void removeGroupMember(ICS ics, IName group, IName member) throws DirectoryException;
}
