/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.TemplateInstance: a Template asset
 * with its element and site-catalog entries and structured values.
 */
package com.openmarket.xcelerate.asset;

import com.openmarket.xcelerate.common.ArgStruct;
import com.openmarket.xcelerate.common.CalledValues;
import com.openmarket.xcelerate.common.CompositionValues;
import com.openmarket.xcelerate.common.MapValues;
import com.openmarket.xcelerate.common.SiteCatalogEntry;
import com.openmarket.xcelerate.common.ThumbnailValues;
import com.openmarket.xcelerate.interfaces.IElementCatalogEntry;
import com.openmarket.xcelerate.interfaces.ISiteCatalogEntry;
import com.openmarket.xcelerate.interfaces.ISubtypeList;

public class TemplateInstance extends Asset {
	public static boolean computePageletOnly(String ttype) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public ISubtypeList getSubtypes() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setSubtypes(ISubtypeList subtypes) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public ISiteCatalogEntry[] getSiteEntries() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setSiteEntry(SiteCatalogEntry entry) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public IElementCatalogEntry[] getElementEntries() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setElementEntries(IElementCatalogEntry[] entries) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public MapValues getMapValues() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setMapValues(MapValues values) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public ThumbnailValues getThumbnailValues() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setThumbnailValues(ThumbnailValues values) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public CalledValues getCalledValues() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setCalledValues(CalledValues values) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public CompositionValues getCompValues() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setCompValues(CompositionValues values) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public ArgStruct getArgs() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setArgs(ArgStruct args) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
