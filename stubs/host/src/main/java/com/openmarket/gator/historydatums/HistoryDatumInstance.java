/*
 * Stand-in for the host class com.openmarket.gator.historydatums.HistoryDatumInstance: a HistoryVals asset and its fields.
 */
package com.openmarket.gator.historydatums;

import com.openmarket.assetframework.complexasset.ComplexAsset;

import COM.FutureTense.Interfaces.IList;

public class HistoryDatumInstance extends ComplexAsset {
	public void setFields(IList fields) throws NoSuchFieldException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public IList getFields() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
