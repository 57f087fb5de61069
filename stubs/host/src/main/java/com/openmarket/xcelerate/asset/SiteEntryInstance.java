/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.SiteEntryInstance: a SiteEntry asset
 * with its page (SiteCatalog), loaded and saved with the asset.
 */
package com.openmarket.xcelerate.asset;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import com.openmarket.xcelerate.common.SiteCatalogEntry;
import com.openmarket.xcelerate.interfaces.ISiteCatalogEntry;
import com.ralbevex.assetapi.def.AttributeDef;

import COM.FutureTense.Interfaces.ICS;

public class SiteEntryInstance extends Asset {
	private SiteCatalogEntry siteEntry = new SiteCatalogEntry();

	@Override
	public List<AttributeDef> getAttributeDefs(ICS ics) {
		List<AttributeDef> defs = super.getAttributeDefs(ics);
		defs.addAll(SpecialAttributeDefs.siteEntry());
		return defs;
	}

	/** The page, live: what is set on it is saved with the asset. */
	public ISiteCatalogEntry getSiteEntry() {
		return siteEntry;
	}

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		List<SiteCatalogEntry> entries = SiteCatalogEntry.load(GetObjectId());
		if (!entries.isEmpty())
			siteEntry = entries.get(0);
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		SiteCatalogEntry.save(GetObjectId(), Collections.singletonList(siteEntry));
	}
}
