/*
 * Stand-in for the host class com.openmarket.xcelerate.common.SiteCatalogEntry: one row of table
 * SiteCatalog, a page (pagename, rootelement, acl, and assetid, the Template or SiteEntry it belongs
 * to), with its page data: csstatus, the two cache settings, pagecriteria (a comma list),
 * pageletonly (T/F) and defaultarguments (as ArgumentList encodes them).
 */
package com.openmarket.xcelerate.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.openmarket.xcelerate.interfaces.ISiteCatalogEntry;
import com.openmarket.xcelerate.util.TableRow;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.ContentServer.PageData;

public class SiteCatalogEntry extends TableRow implements ISiteCatalogEntry {
	private final PageData pageData = new PageData();

	public PageData getPageData() {
		return pageData;
	}

	public String getPagename() {
		return get("pagename");
	}

	public void setPagename(String name) {
		set("pagename", name);
	}

	public String getRootelement() {
		return get("rootelement");
	}

	public void setRootelement(String element) {
		set("rootelement", element);
	}

	/** A column: the page data's for csstatus and the cache settings. */
	public String get(String column) {
		switch (column.toLowerCase()) {
		case "csstatus":
			return pageData.getStatus();
		case "cscacheinfo":
			return pageData.getCSCacheInfo().toString();
		case "sscacheinfo":
			return pageData.getSSCacheInfo().toString();
		default:
			Object v = fields.get(column);
			return v == null ? null : RowList.text(v);
		}
	}

	public void set(String column, String value) {
		switch (column.toLowerCase()) {
		case "csstatus":
			pageData.setStatus(value);
			break;
		case "cscacheinfo":
			pageData.setCSCacheInfo(value);
			break;
		case "sscacheinfo":
			pageData.setSSCacheInfo(value);
			break;
		default:
			fields.put(column, value);
		}
	}

	public void setCsstatus(String status) {
		set("csstatus", status);
	}

	public void setAcl(String acl) {
		set("acl", acl);
	}

	/** The pages of an asset, by page name. */
	public static List<SiteCatalogEntry> load(long owner) throws SQLException {
		List<SiteCatalogEntry> l = new ArrayList<SiteCatalogEntry>();
		RowList r = Database.query("SELECT pagename FROM SiteCatalog WHERE assetid=? ORDER BY pagename", owner);
		for (int i = 0; i < r.numRows(); i++) {
			SiteCatalogEntry e = new SiteCatalogEntry();
			e.read("SiteCatalog", "pagename", r.getCell(0, i));
			PageData pd = e.pageData;
			pd.setStatus(e.text("csstatus"));
			pd.setCSCacheInfo(e.text("cscacheinfo"));
			pd.setSSCacheInfo(e.text("sscacheinfo"));
			String criteria = e.text("pagecriteria");
			pd.setPageCriteria(criteria.isEmpty() ? null : Arrays.asList(criteria.split(",")));
			pd.setPageletOnly("T".equals(e.text("pageletonly")));
			pd.setDefaultArguments(ArgumentList.decode(e.text("defaultarguments")).toMap());
			l.add(e);
		}
		return l;
	}

	/** Replaces an asset's pages (a page name can belong to one asset only; a page without a name is not kept). */
	public static void save(long owner, List<? extends ISiteCatalogEntry> entries) throws SQLException {
		Database.update("DELETE FROM SiteCatalog WHERE assetid=?", owner);
		for (ISiteCatalogEntry i : entries) {
			SiteCatalogEntry e = (SiteCatalogEntry) i;
			if (e.getPagename() == null)
				continue;
			PageData pd = e.pageData;
			e.fields.put("assetid", owner);
			e.fields.put("csstatus", pd.getStatus());
			e.fields.put("cscacheinfo", pd.getCSCacheInfo());
			e.fields.put("sscacheinfo", pd.getSSCacheInfo());
			e.fields.put("pagecriteria", String.join(",", pd.getPageCriteria()));
			e.fields.put("pageletonly", pd.isPageletOnly() ? "T" : "F");
			e.fields.put("defaultarguments", ArgumentList.of(pd.getDefaultArguments()).encode());
			e.stored = false;
			e.write("SiteCatalog", "pagename");
		}
	}
}
