/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.CSElementInstance: a CSElement asset
 * with its element-catalog entry and structured values.
 */
package com.openmarket.xcelerate.asset;

import com.openmarket.xcelerate.common.ArgStruct;
import com.openmarket.xcelerate.common.CompositionValues;
import com.openmarket.xcelerate.common.MapValues;
import com.openmarket.xcelerate.interfaces.IElementCatalogEntry;

public class CSElementInstance extends Asset {
	public IElementCatalogEntry getElementEntry() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setElementEntry(IElementCatalogEntry entry) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public ArgStruct getArgs() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setArgs(ArgStruct args) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public MapValues getMapValues() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setMapValues(MapValues values) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public CompositionValues getCompValues() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setCompValues(CompositionValues values) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
