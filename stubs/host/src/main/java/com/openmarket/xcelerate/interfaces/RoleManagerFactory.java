/*
 * Stand-in for the host class com.openmarket.xcelerate.interfaces.RoleManagerFactory: the role store.
 */
package com.openmarket.xcelerate.interfaces;

import com.openmarket.xcelerate.roles.RoleManager;

import COM.FutureTense.Interfaces.ICS;

public class RoleManagerFactory {
	public static IRoleManager make(ICS ics) {
		return new RoleManager(ics);
	}
}
