/*
 * Stand-in for the host class com.openmarket.assetmaker.asset.AssetMaker: parses asset type
 * descriptors.
 */
package com.openmarket.assetmaker.asset;

import com.ms.xml.om.Document;

import COM.FutureTense.Interfaces.FTValList;

public class AssetMaker {
	public Document parseDocument(String xml, FTValList errors, boolean b) {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}
}
