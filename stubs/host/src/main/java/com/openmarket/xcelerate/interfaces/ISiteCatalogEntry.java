/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.ISiteCatalogEntry: one site-catalog (page) row with its page data.
 */
package com.openmarket.xcelerate.interfaces;

import COM.FutureTense.ContentServer.PageData;

public interface ISiteCatalogEntry {
	PageData getPageData();

	String getPagename();

	void setPagename(String name);

	String getRootelement();

	void setRootelement(String element);

	String get(String column);

	void set(String column, String value);

	void setCsstatus(String status);

	void setAcl(String acl);
}
