/*
 * Stand-in for the host class com.openmarket.xcelerate.site.SitePlanNode: one node of a site's plan
 * tree, a row of table SitePlanTree: nid, nparentid, nrank, ncode (Placed, UnPlaced), and the
 * object it stands for (otype, oid): a SitePlan or Page asset, or for a site's root, the
 * Publication. A node gets its id when first saved.
 */
package com.openmarket.xcelerate.site;

import java.sql.SQLException;
import java.util.List;

import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.interfaces.ISitePlan;
import com.openmarket.xcelerate.util.TableRow;

import COM.FutureTense.CS.Context;
import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class SitePlanNode extends TableRow {
	/** A new node of rank 1 with that code. */
	public SitePlanNode(String code) {
		fields.put("ncode", code);
		fields.put("nrank", 1);
	}

	private SitePlanNode() {
	}

	/** The node of an asset: column nid, empty when it has none. */
	public static IList Lookup(ICS ics, String type, long id, String x) {
		try {
			return Database.query("SELECT nid FROM SitePlanTree WHERE otype=? AND oid=?", type, id);
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** The root node of a site, made (and recorded as the site's pubroot) on first use. */
	public static SitePlanNode GetPubRoot(ICS ics, String siteId) {
		try {
			SitePlanNode root = of("Publication", Long.valueOf(siteId));
			if (root == null) {
				root = new SitePlanNode("Placed");
				root.fields.put("otype", "Publication");
				root.fields.put("oid", Long.valueOf(siteId));
				root.fields.put("nid", Database.nextId());
				root.write("SitePlanTree", "nid");
				Database.update("UPDATE Publication SET pubroot=? WHERE id=?", root.fields.get("nid"), Long.valueOf(siteId));
			}
			return root;
		} catch (SQLException | NumberFormatException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** The node of an asset (or other object), or null. */
	public static SitePlanNode of(String type, Long id) throws SQLException {
		RowList r = Database.query("SELECT nid FROM SitePlanTree WHERE otype=? AND oid=?", type, id);
		SitePlanNode n = new SitePlanNode();
		return r.hasData() && n.read("SitePlanTree", "nid", r.getCell(0, 0)) ? n : null;
	}

	public Integer GetNodeRank() {
		Object rank = fields.get("nrank");
		return rank == null ? null : Integer.valueOf(RowList.text(rank));
	}

	public String GetNodeCode() {
		return text("ncode");
	}

	public void SetNodeCode(String code) {
		fields.put("ncode", code);
	}

	public void SetNodeRank(Integer rank) {
		fields.put("nrank", rank);
	}

	public void Set(String column, String value) {
		fields.put(column, value);
	}

	/** The node's id, null until it is saved. */
	public String GetNodeId() {
		return fields.get("nid") == null ? null : text("nid");
	}

	/** The asset of the parent node; null when there is none or the parent is a site's root. */
	public ISitePlan parent(ICS ics) throws SQLException {
		if (fields.get("nparentid") == null)
			return null;
		RowList r = Database.query("SELECT otype, oid FROM SitePlanTree WHERE nid=?", Long.valueOf(text("nparentid")));
		if (!r.hasData() || "Publication".equals(r.getCell(0, 0)))
			return null;
		Object parent = Asset.load(ics, (String) r.getCell(0, 0), ((Number) r.getCell(1, 0)).longValue());
		return parent instanceof ISitePlan ? (ISitePlan) parent : null;
	}

	/** Saves the node as the asset's; with no parent it goes under the root of the asset's first site. */
	public void save(ICS ics, String type, long id, List<String> sites) throws SQLException {
		fields.put("otype", type);
		fields.put("oid", id);
		if (fields.get("nid") == null)
			fields.put("nid", Database.nextId());
		String site = sites.stream().filter(s -> !"0".equals(s)).findFirst().orElse(null);
		if (fields.get("nparentid") == null && site != null)
			fields.put("nparentid", GetPubRoot(ics, site).GetNodeId());
		write("SitePlanTree", "nid");
	}
}
