/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.SearchObject: a SELECT built from
 * tables, what to select and conditions.
 */
package com.openmarket.xcelerate.asset;

import COM.FutureTense.Interfaces.ICS;

public class SearchObject {
	public String addTable(String type) {
		throw new UnsupportedOperationException("stand-in: issue 7");
	}

	public void addWhat(String what) {
		throw new UnsupportedOperationException("stand-in: issue 7");
	}

	public String buildQuery(ICS ics) {
		throw new UnsupportedOperationException("stand-in: issue 7");
	}
}
