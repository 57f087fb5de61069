/*
 * Stand-in for the host class com.openmarket.xcelerate.common.DimSetEnabledDimensionValues: the EnabledDimension attribute of dimension sets.
 */
package com.openmarket.xcelerate.common;

import com.ralbevex.assetapi.def.AttributeDef;

public class DimSetEnabledDimensionValues {
	public static AttributeDef getAttributeDef() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
