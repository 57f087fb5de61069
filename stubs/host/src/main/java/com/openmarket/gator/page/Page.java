/*
 * Stand-in for the host class com.openmarket.gator.page.Page: a Page asset, with flex attribute
 * values and its node in its site's plan (UnPlaced, rank 1 when new), saved with the asset.
 */
package com.openmarket.gator.page;

import java.sql.SQLException;

import com.openmarket.gator.common.BaseFlexInstance;
import com.openmarket.xcelerate.interfaces.ISitePlan;
import com.openmarket.xcelerate.site.SitePlanNode;

import COM.FutureTense.CS.Context;
import COM.FutureTense.Interfaces.ICS;

public class Page extends BaseFlexInstance implements ISitePlan {
	private SitePlanNode node;

	/** The asset of the parent node, null under a site's root or unplaced. */
	public ISitePlan GetParent(ICS ics) {
		try {
			return GetSiteNode().parent(ics);
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** The page's node, live: a new page gets a new one. */
	public SitePlanNode GetSiteNode() {
		if (node == null)
			node = new SitePlanNode("UnPlaced");
		return node;
	}

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		super.loadParts(ics);
		node = SitePlanNode.of(type, GetObjectId());
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		super.saveParts(ics);
		GetSiteNode().save(ics, type, GetObjectId(), sites);
	}
}
