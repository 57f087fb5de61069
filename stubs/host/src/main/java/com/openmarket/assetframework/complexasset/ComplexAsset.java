/*
 * Stand-in for the host class com.openmarket.assetframework.complexasset.ComplexAsset: an asset of
 * a complex type (its type's logic is this class's name).
 */
package com.openmarket.assetframework.complexasset;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AssetList;
import com.openmarket.xcelerate.interfaces.IReplicate;

import COM.FutureTense.Interfaces.ICS;

public class ComplexAsset extends Asset {
	/** A plain field of the asset. */
	public String get(String field) {
		return Get(field);
	}

	public void set(String field, String value) {
		Set(field, value);
	}

	public static String mapAssetID(String type, String id, IReplicate replicate) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 12");
	}

	public static void checkAssetRef(ICS ics, String type, String id, IReplicate replicate) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 12");
	}

	public static void addToDepList(ICS ics, AssetList list, String type, String id) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 12");
	}
}
