/*
 * Stand-in for the host class com.openmarket.xcelerate.commands.AssetDispatcher: installs new asset types.
 */
package com.openmarket.xcelerate.commands;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;

public class AssetDispatcher {
	public static void Install(ICS ics, FTValList args) {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}
}
