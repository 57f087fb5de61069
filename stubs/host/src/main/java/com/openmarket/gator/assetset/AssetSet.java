/*
 * Stand-in for the host class com.openmarket.gator.assetset.AssetSet: a set of flex assets that
 * answers their attribute values.
 */
package com.openmarket.gator.assetset;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.gator.interfaces.IAssetSet;
import com.openmarket.gator.interfaces.ISearchState;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class AssetSet implements IAssetSet {
	public AssetSet(ICS ics) {
	}

	public void setSingleAsset(String type, String id) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void setSearchedAssets(String site, IList types, ISearchState state, boolean fixed)
			throws AssetException, NoSuchFieldException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public IList getAssets(IList sort, int maxRows, int x, boolean immediateOnly, boolean y) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void getMultipleAttributeValues(IList attributes, String prefix, boolean b, boolean immediateOnly)
			throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public IList getAttributeValues(int x, String attrType, String attrName, boolean immediateOnly)
			throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}
}
