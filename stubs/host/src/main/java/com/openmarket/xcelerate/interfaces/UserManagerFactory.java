/*
 * Stand-in for the host class com.openmarket.xcelerate.interfaces.UserManagerFactory: the user store.
 */
package com.openmarket.xcelerate.interfaces;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.user.UserManager;

import COM.FutureTense.Interfaces.ICS;

public class UserManagerFactory {
	public static IUserManager make(ICS ics) throws AssetException {
		return new UserManager(ics);
	}
}
