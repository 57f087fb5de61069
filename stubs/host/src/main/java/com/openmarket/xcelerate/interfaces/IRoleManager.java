/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IRoleManager: the store of roles.
 */
package com.openmarket.xcelerate.interfaces;

import com.openmarket.basic.interfaces.AssetException;

public interface IRoleManager {
	IRole load(String name) throws AssetException;

	IRole[] getAllRoles() throws AssetException;

	void save(IRole role) throws AssetException;

	void delete(String name) throws AssetException;
}
