/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.BulkAsset: the light loader; the
 * stand-in loads the whole row, as Asset does.
 */
package com.openmarket.xcelerate.asset;

import com.openmarket.framework.interfaces.IAbstractBase;
import com.openmarket.xcelerate.interfaces.IAsset;

import COM.FutureTense.Interfaces.ICS;

public class BulkAsset {
	public static IAbstractBase Load(ICS ics, long id, String x, boolean b, String type, int deptype, int mode) {
		return Asset.load(ics, type, id);
	}

	public static IAsset[] LoadAll(ICS ics, String type, String ids, char separator, int deptype, int mode) {
		return Asset.LoadAll(ics, type, ids, separator, deptype, mode);
	}
}
