/*
 * Declares listing, reading, creating, updating and deleting sites. list yields SiteInfo
 * summaries, while read yields full Site objects.
 */
package com.ralbevex.assetapi.site;

import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.query.Condition;
import com.ralbevex.assetapi.query.QueryResultWrapper;
import com.ralbevex.assetapi.query.SortOrder;

import java.util.List;

public interface SiteManager {

	List<SiteInfo> list() throws SiteAccessException;

	/**
	 * Paged listing: startIndex and count pick the slice, and the wrapper also carries a total.
	 */
	QueryResultWrapper<List<SiteInfo>> list(Condition condition,
			List<SortOrder> sortOrders, int startIndex, int count)
			throws SiteAccessException;

	List<Site> read(List<String> siteNames) throws SiteAccessException;

	QueryResultWrapper<List<Site>> read(Condition condition)
			throws SiteAccessException;

	QueryResultWrapper<List<Site>> read(Condition condition,
			List<SortOrder> sortOrders, int startIndex, int count)
			throws SiteAccessException;

	void update(List<Site> sites) throws SiteAccessException;

	void create(List<Site> sites) throws SiteAccessException;

	/**
	 * Deletes by site name, while create and update take Site objects.
	 */
	void delete(List<String> names) throws SiteAccessException;

}
