/*
 * Stand-in for the host class com.ralbevex.services.ServicesManagerImpl.
 */
package com.ralbevex.services;

import COM.FutureTense.Interfaces.ICS;

public class ServicesManagerImpl implements ServicesManager {
	private ICS ics;

	public void setICS(ICS ics) {
		this.ics = ics;
	}

	public ICS getICS() {
		return ics;
	}
}
