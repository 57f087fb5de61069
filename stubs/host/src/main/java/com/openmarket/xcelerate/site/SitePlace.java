/*
 * Part of the host stand-in (no host counterpart): the node a Page or SitePlan asset has in its
 * site's plan, made with its code when the asset has none, loaded and saved with the asset.
 */
package com.openmarket.xcelerate.site;

import java.sql.SQLException;
import java.util.List;

import com.openmarket.xcelerate.interfaces.ISitePlan;
import com.openmarket.xcelerate.util.TableRow;

import COM.FutureTense.CS.Context;
import COM.FutureTense.Interfaces.ICS;

public final class SitePlace {
	private final String code;
	private SitePlanNode node;

	/** A place whose new node has that code (Placed, UnPlaced) and rank 1. */
	public SitePlace(String code) {
		this.code = code;
	}

	/** The node, live: an asset without one gets a new one. */
	public SitePlanNode node() {
		if (node == null)
			node = new SitePlanNode(code);
		return node;
	}

	/** The asset of the parent node, null under a site's root or unplaced. */
	public ISitePlan parent(ICS ics) {
		try {
			return node().parent(ics);
		} catch (SQLException e) {
			TableRow.fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	public void load(String type, Long id) throws SQLException {
		node = SitePlanNode.of(type, id);
	}

	public void save(ICS ics, String type, long id, List<String> sites) throws SQLException {
		node().save(ics, type, id, sites);
	}
}
