/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IAssetSet: a set of flex assets that answers their attribute values.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.Interfaces.IList;

public interface IAssetSet {
	void setSingleAsset(String type, String id) throws AssetException;

	void setSearchedAssets(String site, IList types, ISearchState state, boolean fixed)
			throws AssetException, NoSuchFieldException;

	IList getAssets(IList sort, int maxRows, int x, boolean immediateOnly, boolean y) throws AssetException;

	void getMultipleAttributeValues(IList attributes, String prefix, boolean b, boolean immediateOnly)
			throws AssetException;

	IList getAttributeValues(int x, String attrType, String attrName, boolean immediateOnly) throws AssetException;
}
