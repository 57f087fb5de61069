/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.SiteEntryInstance: a SiteEntry asset
 * with its site-catalog entry.
 */
package com.openmarket.xcelerate.asset;

import com.openmarket.xcelerate.interfaces.ISiteCatalogEntry;

public class SiteEntryInstance extends Asset {
	public ISiteCatalogEntry getSiteEntry() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
