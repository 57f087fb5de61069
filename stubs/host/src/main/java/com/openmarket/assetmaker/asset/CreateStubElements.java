/*
 * Stand-in for the host class com.openmarket.assetmaker.asset.CreateStubElements: copies the
 * standard elements of a new asset type.
 */
package com.openmarket.assetmaker.asset;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;

public class CreateStubElements {
	public void setICS(ICS ics) {
	}

	public String CopyStubElementFiles(String type, FTValList args) {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}
}
