/*
 * Stand-in for the host class com.openmarket.xcelerate.common.MapValues: keyed values per site.
 */
package com.openmarket.xcelerate.common;

import COM.FutureTense.Interfaces.IList;

public class MapValues {
	public void setKey(long siteId, String key, String type, String value) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public IList getAll() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
