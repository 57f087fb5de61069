/*
 * Declares reading, creating, updating and deleting roles. Reads take either names or a Condition,
 * and reads by condition return a QueryResultWrapper.
 */
package com.ralbevex.assetapi.site;

import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.query.Condition;
import com.ralbevex.assetapi.query.QueryResultWrapper;
import com.ralbevex.assetapi.query.SortOrder;

import java.util.List;

public interface RoleManager {

	List<Role> read(List<String> roleNames) throws SiteAccessException;

	QueryResultWrapper<List<Role>> read(Condition condition)
			throws SiteAccessException;

	/**
	 * startIndex and count choose the slice; the wrapper reports start, count and total.
	 */
	QueryResultWrapper<List<Role>> read(Condition condition,
			List<SortOrder> sortOrders, int startIndex, int count)
			throws SiteAccessException;

	void create(List<Role> roles) throws SiteAccessException;

	void update(List<Role> roles) throws SiteAccessException;

	void delete(List<String> roles) throws SiteAccessException;
}
