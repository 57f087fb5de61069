/*
 * Stand-in for the host class com.openmarket.gator.attributes.AttributeManager: the manager of a flex attribute type.
 */
package com.openmarket.gator.attributes;

import com.openmarket.assetframework.complexasset.ComplexAssetManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.gator.interfaces.IAttributeManager;
import com.openmarket.gator.interfaces.IPresentationObject;

import COM.FutureTense.Interfaces.ICS;

public class AttributeManager extends ComplexAssetManager implements IAttributeManager {
	public AttributeManager(ICS ics, String type) {
		super(ics, type);
	}

	public IPresentationObject getPresentationObject(String attributeId) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 12");
	}
}
