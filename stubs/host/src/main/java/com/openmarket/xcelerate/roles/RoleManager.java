/*
 * Stand-in for the host class com.openmarket.xcelerate.roles.RoleManager: the roles, rows of table CCRoles.
 */
package com.openmarket.xcelerate.roles;

import com.openmarket.xcelerate.interfaces.IRole;
import com.openmarket.xcelerate.interfaces.IRoleManager;

import COM.FutureTense.Interfaces.ICS;

public class RoleManager implements IRoleManager {
	public RoleManager(ICS ics) {
	}

	public IRole load(String name) {
		throw new UnsupportedOperationException("stand-in: issue 5");
	}

	public IRole[] getAllRoles() {
		throw new UnsupportedOperationException("stand-in: issue 5");
	}

	public void save(IRole role) {
		throw new UnsupportedOperationException("stand-in: issue 5");
	}

	public void delete(String name) {
		throw new UnsupportedOperationException("stand-in: issue 5");
	}
}
