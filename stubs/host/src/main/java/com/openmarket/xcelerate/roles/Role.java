/*
 * Stand-in for the host class com.openmarket.xcelerate.roles.Role: a role, named by its id.
 */
package com.openmarket.xcelerate.roles;

import com.openmarket.xcelerate.interfaces.IRole;

public class Role implements IRole {
	private final String name;
	private String description;
	private String uid;

	public Role(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
