/*
 * Stand-in for the host class com.openmarket.gator.fielddatums.FieldDatumInstance: an HFields asset and its constraint values.
 */
package com.openmarket.gator.fielddatums;

import com.openmarket.assetframework.complexasset.ComplexAsset;

import COM.FutureTense.Interfaces.IList;

public class FieldDatumInstance extends ComplexAsset {
	public void setConstraintValues(IList values) throws NoSuchFieldException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public IList getConstraintValues() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
