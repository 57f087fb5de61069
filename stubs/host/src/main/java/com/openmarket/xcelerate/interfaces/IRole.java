/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IRole: a role.
 */
package com.openmarket.xcelerate.interfaces;

public interface IRole {
	String getName();

	String getDescription();

	void setDescription(String description);

	String getUid();

	void setUid(String uid);
}
