/*
 * Gives static access to a new ICS object and to a fixed caller name.
 */
package com.ralbevex.assetapi.util;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;

public class Util {
	
	public static String _caller = "uecsbridge"; //ics caller

	public static final ICS getICS(){
		ICS ics = null;
		try {
			ics = Factory.newCS();
		} catch (Exception e) {
			// Returns null when creation fails, so callers must check.
			e.printStackTrace();
		}
		return ics;
	}
}
