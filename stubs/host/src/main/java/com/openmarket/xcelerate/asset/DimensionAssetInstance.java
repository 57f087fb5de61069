/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.DimensionAssetInstance: a Dimension
 * asset, also an API Dimension: its name, and its group (such as Locale) in its subtype.
 */
package com.openmarket.xcelerate.asset;

import com.openmarket.framework.interfaces.IAbstractBase;
import com.ralbevex.mda.Dimension;

import COM.FutureTense.Interfaces.ICS;

public class DimensionAssetInstance extends Asset implements Dimension {
	/** The dimension, as Asset.Load gives it: blank with id 0 when there is none. */
	public static IAbstractBase Load(ICS ics, long id, String x, boolean b, String type) {
		return Load(ics, id, x, b, type, null, 1);
	}

	public String getName() {
		return Get("name");
	}

	public void setName(String name) {
		Set("name", name);
	}

	public String getGroup() {
		return Get("subtype");
	}

	public void setGroup(String group) {
		Set("subtype", group);
	}
}
