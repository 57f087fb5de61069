/*
 * Stand-in for the host class com.openmarket.xcelerate.common.RoleList: a list of role names.
 */
package com.openmarket.xcelerate.common;

import java.util.ArrayList;
import java.util.List;

import com.openmarket.xcelerate.interfaces.IRoleList;

public class RoleList implements IRoleList {
	private final List<String> roles = new ArrayList<String>();

	public String[] getRoles() {
		return roles.toArray(new String[roles.size()]);
	}

	public void addRole(String role) {
		roles.add(role);
	}
}
