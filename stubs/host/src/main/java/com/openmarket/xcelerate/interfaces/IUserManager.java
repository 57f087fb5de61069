/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IUserManager: the store of users and their site roles.
 */
package com.openmarket.xcelerate.interfaces;

import com.openmarket.basic.interfaces.AssetException;

public interface IUserManager {
	IUser getUserFromName(String login) throws AssetException;

	String getUserName(String id) throws AssetException;

	IUser[] getUsers(String filter, String siteId) throws AssetException;

	void setUser(IUser user) throws AssetException;

	void deleteUser(String id) throws AssetException;
}
