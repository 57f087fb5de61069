/*
 * Stand-in for the host class com.openmarket.gator.scalardatums.ScalarDatumInstance: a ScalarVals asset and its constraint values.
 */
package com.openmarket.gator.scalardatums;

import com.openmarket.assetframework.complexasset.ComplexAsset;

import COM.FutureTense.Interfaces.IList;

public class ScalarDatumInstance extends ComplexAsset {
	public void setConstraintValues(IList values) throws NoSuchFieldException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public IList getConstraintValues() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
