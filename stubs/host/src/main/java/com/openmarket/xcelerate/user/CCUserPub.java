/*
 * Stand-in for the host class com.openmarket.xcelerate.user.CCUserPub: the users' access to the admin site.
 */
package com.openmarket.xcelerate.user;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.interfaces.IUser;

import COM.FutureTense.Interfaces.ICS;

public class CCUserPub {
	public static void updateUserForAdminSiteAccess(ICS ics, IUser user) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 5");
	}
}
