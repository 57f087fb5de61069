/*
 * Stand-in for the host class com.openmarket.gator.common.Extension: the <type>_Extension table of
 * a flex type.
 */
package com.openmarket.gator.common;

import COM.FutureTense.Interfaces.ICS;

public class Extension {
	public Extension(ICS ics, String type) {
	}

	public void clearRow(String ownerId) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public String getTableName() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
