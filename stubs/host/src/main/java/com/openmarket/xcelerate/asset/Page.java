/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.Page: a page asset with its node in
 * its site's plan (UnPlaced, rank 1 when new), saved with the asset.
 */
package com.openmarket.xcelerate.asset;

import java.sql.SQLException;

import com.openmarket.xcelerate.interfaces.ISitePlan;
import com.openmarket.xcelerate.site.SitePlanNode;

import COM.FutureTense.CS.Context;
import COM.FutureTense.Interfaces.ICS;

public class Page extends Asset implements ISitePlan {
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
		node = SitePlanNode.of(type, GetObjectId());
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		GetSiteNode().save(ics, type, GetObjectId(), sites);
	}
}
