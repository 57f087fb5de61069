/*
 * Stand-in for the host interface com.ralbevex.cs.core.security.UserGroupManager: the groups a
 * user belongs to.
 */
package com.ralbevex.cs.core.security;

import java.util.List;

public interface UserGroupManager {
	List<String> getUserGroups(String user) throws SecurityException;

	void assignUserGroups(String user, List<String> groups) throws SecurityException;

	void removeUserGroups(String user) throws SecurityException;
}
