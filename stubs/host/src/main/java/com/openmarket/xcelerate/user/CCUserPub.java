/*
 * Stand-in for the host class com.openmarket.xcelerate.user.CCUserPub: the users' access to the
 * admin site, the site that the setting adminsite names.
 */
package com.openmarket.xcelerate.user;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.interfaces.IUser;
import com.openmarket.xcelerate.interfaces.UserManagerFactory;
import com.openmarket.xcelerate.site.Publication;

import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.ICS;

public class CCUserPub {
	/** A user about to be saved with no roles on the admin site keeps the roles stored there. */
	public static void updateUserForAdminSiteAccess(ICS ics, IUser user) throws AssetException {
		Publication admin = Publication.Load(ics, "name", Database.setting("adminsite"));
		if (admin == null)
			return;
		String site = admin.GetObjectId().toString();
		IUser stored = UserManagerFactory.make(ics).getUserFromName(user.getLoginUserName());
		if (stored != null && user.getSiteRoles(site).getRoles().length == 0)
			user.setSiteRoles(site, stored.getSiteRoles(site));
	}
}
