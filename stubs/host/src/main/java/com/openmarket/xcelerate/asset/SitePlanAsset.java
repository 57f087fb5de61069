/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.SitePlanAsset: a SitePlan asset, which
 * always has a node in its site's plan (Placed, rank 1 when new), saved with the asset.
 */
package com.openmarket.xcelerate.asset;

import java.sql.SQLException;
import java.util.List;

import com.openmarket.xcelerate.interfaces.ISitePlan;
import com.openmarket.xcelerate.site.SitePlanNode;
import com.ralbevex.assetapi.def.AttributeDef;

import COM.FutureTense.CS.Context;
import COM.FutureTense.Interfaces.ICS;

public class SitePlanAsset extends Asset implements ISitePlan {
	private SitePlanNode node;

	@Override
	public List<AttributeDef> getAttributeDefs(ICS ics) {
		List<AttributeDef> defs = super.getAttributeDefs(ics);
		defs.addAll(SpecialAttributeDefs.sitePlan());
		return defs;
	}

	/** The asset of the parent node, null under a site's root. */
	public ISitePlan GetParent(ICS ics) {
		try {
			return GetSiteNode().parent(ics);
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** The asset's node, live: a new asset gets a new one. */
	public SitePlanNode GetSiteNode() {
		if (node == null)
			node = new SitePlanNode("Placed");
		return node;
	}

	public int GetSiteNodeRank(ICS ics) {
		Integer rank = GetSiteNode().GetNodeRank();
		return rank == null ? 0 : rank;
	}

	public String GetSiteNodeId(ICS ics) {
		return GetSiteNode().GetNodeId();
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
