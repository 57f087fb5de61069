/*
 * Stand-in for the host class com.openmarket.gator.page.Page: a Page asset, with flex attribute
 * values and its node in its site's plan (UnPlaced, rank 1 when new), saved with the asset.
 */
package com.openmarket.gator.page;

import java.sql.SQLException;

import com.openmarket.gator.common.BaseFlexInstance;
import com.openmarket.xcelerate.interfaces.ISitePlan;
import com.openmarket.xcelerate.site.SitePlace;
import com.openmarket.xcelerate.site.SitePlanNode;

import COM.FutureTense.Interfaces.ICS;

public class Page extends BaseFlexInstance implements ISitePlan {
	private final SitePlace place = new SitePlace("UnPlaced");

	public ISitePlan GetParent(ICS ics) {
		return place.parent(ics);
	}

	public SitePlanNode GetSiteNode() {
		return place.node();
	}

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		super.loadParts(ics);
		place.load(type, GetObjectId());
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		super.saveParts(ics);
		place.save(ics, type, GetObjectId(), sites);
	}
}
