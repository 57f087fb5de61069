/*
 * Declares a session that returns a manager object looked up by a string id.
 */
package com.ralbevex.system;

public interface Session {
	public Object getManager(String managerId);
}
