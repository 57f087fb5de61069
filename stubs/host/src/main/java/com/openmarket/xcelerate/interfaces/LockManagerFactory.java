/*
 * Stand-in for the host class com.openmarket.xcelerate.interfaces.LockManagerFactory: table read
 * locks; the one embedded database needs none, so entering and leaving do nothing.
 */
package com.openmarket.xcelerate.interfaces;

import COM.FutureTense.Interfaces.ICS;

public class LockManagerFactory {
	public static ILockManager make(ICS ics) {
		return new ILockManager() {
			public void enterReadLock(String table) {
			}

			public void leaveReadLock(String table) {
			}
		};
	}
}
