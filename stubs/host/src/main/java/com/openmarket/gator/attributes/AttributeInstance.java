/*
 * Stand-in for the host class com.openmarket.gator.attributes.AttributeInstance: a flex attribute
 * asset: value type, referenced type, value method, subtypes and arguments.
 */
package com.openmarket.gator.attributes;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.gator.interfaces.IAttributeInstance;
import com.openmarket.xcelerate.common.SubtypeList;
import com.openmarket.xcelerate.interfaces.ISubtypeList;

import COM.FutureTense.Interfaces.IList;

public class AttributeInstance extends ComplexAsset implements IAttributeInstance {
	public int getType() {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public String getAssetType() {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public int getValueMethod() {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public ISubtypeList getSubtypes() {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void setSubtypes(SubtypeList subtypes) {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void setArgument(String name, String value) {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public IList getArguments() {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public String getArgument(String name) throws NoSuchFieldException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}
}
