/*
 * Declares user operations: getting the attribute definitions, listing names, reading full User
 * objects, and creating, updating and deleting users.
 */
package com.ralbevex.assetapi.site;

import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.query.Condition;
import com.ralbevex.assetapi.query.QueryResultWrapper;
import com.ralbevex.assetapi.query.SortOrder;

import java.util.List;

public interface UserManager {

	UserDef getUserDef() throws SiteAccessException;

	List<String> list() throws SiteAccessException;

	/**
	 * Returns strings in a paged wrapper; nameOnly, startIndex and count are passed to the
	 * implementation to apply.
	 */
	QueryResultWrapper<List<String>> list(Condition condition,
			boolean nameOnly, int startIndex, int count)
			throws SiteAccessException;

	List<User> read(List<String> userNames) throws SiteAccessException;

	QueryResultWrapper<List<User>> read(Condition condition)
			throws SiteAccessException;

	QueryResultWrapper<List<User>> read(Condition condition,
			List<SortOrder> sortOrders, int startIndex, int count)
			throws SiteAccessException;

	void create(List<User> users) throws SiteAccessException;

	void update(List<User> users) throws SiteAccessException;

	/**
	 * Deletes by user name, while create and update take User objects.
	 */
	void delete(List<String> userNames) throws SiteAccessException;

}
