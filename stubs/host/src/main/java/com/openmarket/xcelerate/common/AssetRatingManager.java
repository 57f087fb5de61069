/*
 * Stand-in for the host class com.openmarket.xcelerate.common.AssetRatingManager: the rating table of an asset type.
 */
package com.openmarket.xcelerate.common;

import COM.FutureTense.Interfaces.ICS;

public class AssetRatingManager {
	public AssetRatingManager(ICS ics, String assetType) {
	}

	public String getTableName() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void install(String aclList) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void setRatingValues(String type, long assetId, String segName, String in, String out) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
