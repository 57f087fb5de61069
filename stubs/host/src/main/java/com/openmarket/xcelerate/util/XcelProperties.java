/*
 * Stand-in for the host class com.openmarket.xcelerate.util.XcelProperties: the application's
 * settings, from host.properties.
 */
package com.openmarket.xcelerate.util;

import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.ICS;

public class XcelProperties {
	public static String getProperty(ICS ics, String name) {
		return Database.setting(name);
	}

	public static String getRequiredProperty(ICS ics, String name) throws AssetException {
		String v = Database.setting(name);
		if (v == null)
			throw new AssetException("property " + name + " is not set");
		return v;
	}
}
