/*
 * A plain mutable holder for a role's name, description and unique id, each read and written
 * through its own accessor pair with no checks.
 */
package com.ralbevex.assetapi.site;

/**
 * Holds a role: its name, description and unique id.
 */
public class RoleImpl implements Role {

	private String name;

	private String description;

	private String uid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUID() {
		return uid;
	}

	public void setUID(String uuid) {
		this.uid = uuid;
	}
}
