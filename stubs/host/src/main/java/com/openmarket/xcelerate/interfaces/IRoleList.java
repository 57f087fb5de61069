/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IRoleList: a list of role names.
 */
package com.openmarket.xcelerate.interfaces;

public interface IRoleList {
	String[] getRoles();

	void addRole(String role);
}
