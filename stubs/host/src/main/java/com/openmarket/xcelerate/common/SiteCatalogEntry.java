/*
 * Stand-in for the host class com.openmarket.xcelerate.common.SiteCatalogEntry: one site-catalog (page) row with its page data.
 */
package com.openmarket.xcelerate.common;

import com.openmarket.xcelerate.interfaces.ISiteCatalogEntry;

import COM.FutureTense.ContentServer.PageData;

public class SiteCatalogEntry implements ISiteCatalogEntry {
	public PageData getPageData() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getPagename() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setPagename(String name) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getRootelement() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setRootelement(String element) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String get(String column) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void set(String column, String value) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setCsstatus(String status) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setAcl(String acl) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
