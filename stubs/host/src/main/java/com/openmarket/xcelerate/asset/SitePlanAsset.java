/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.SitePlanAsset: a SitePlan asset, which
 * always has a node in its site's plan (Placed, rank 1 when new), saved with the asset.
 */
package com.openmarket.xcelerate.asset;

import java.sql.SQLException;
import java.util.List;

import com.openmarket.xcelerate.interfaces.ISitePlan;
import com.openmarket.xcelerate.site.SitePlace;
import com.openmarket.xcelerate.site.SitePlanNode;
import com.ralbevex.assetapi.def.AttributeDef;

import COM.FutureTense.Interfaces.ICS;

public class SitePlanAsset extends Asset implements ISitePlan {
	private final SitePlace place = new SitePlace("Placed");

	@Override
	public List<AttributeDef> getAttributeDefs(ICS ics) {
		List<AttributeDef> defs = super.getAttributeDefs(ics);
		defs.addAll(SpecialAttributeDefs.sitePlan());
		return defs;
	}

	public ISitePlan GetParent(ICS ics) {
		return place.parent(ics);
	}

	public SitePlanNode GetSiteNode() {
		return place.node();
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
		place.load(type, GetObjectId());
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		place.save(ics, type, GetObjectId(), sites);
	}
}
