/*
 * Stand-in for the host class com.openmarket.gator.common.BaseFlexDefManager: the manager of a
 * flex definition or flex parent definition type.
 */
package com.openmarket.gator.common;

import com.openmarket.assetframework.complexasset.ComplexAssetManager;
import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.Interfaces.ICS;

public class BaseFlexDefManager extends ComplexAssetManager {
	public BaseFlexDefManager(ICS ics, String type) {
		super(ics, type);
	}

	/** The id of the definition of that name. */
	public String loadType(String name) throws AssetException {
		return locate(name);
	}

	public String loadName(String id) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public String getAttributeType() throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public String getGroupType() throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public String getFilterType() throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}
}
