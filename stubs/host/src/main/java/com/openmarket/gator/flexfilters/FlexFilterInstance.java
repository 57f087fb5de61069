/*
 * Part of the host stand-in (an unnamed host class): a flex filter asset and its arguments.
 */
package com.openmarket.gator.flexfilters;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.gator.interfaces.IFlexFilterInstance;

import COM.FutureTense.Interfaces.IList;

public class FlexFilterInstance extends ComplexAsset implements IFlexFilterInstance {
	public IList getArguments() {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void setArguments(IList arguments) throws NoSuchFieldException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}
}
