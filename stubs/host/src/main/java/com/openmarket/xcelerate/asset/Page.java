/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.Page: a page asset with its node in
 * its site's plan (UnPlaced, rank 1 when new), saved with the asset.
 */
package com.openmarket.xcelerate.asset;

import java.sql.SQLException;

import com.openmarket.xcelerate.interfaces.ISitePlan;
import com.openmarket.xcelerate.site.SitePlace;
import com.openmarket.xcelerate.site.SitePlanNode;

import COM.FutureTense.Interfaces.ICS;

public class Page extends Asset implements ISitePlan {
	private final SitePlace place = new SitePlace("UnPlaced");

	public ISitePlan GetParent(ICS ics) {
		return place.parent(ics);
	}

	public SitePlanNode GetSiteNode() {
		return place.node();
	}

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		place.load(type, GetObjectId());
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		place.save(ics, type, GetObjectId(), sites);
	}
}
