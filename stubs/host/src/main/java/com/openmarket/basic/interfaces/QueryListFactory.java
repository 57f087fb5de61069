/*
 * Stand-in for the host class com.openmarket.basic.interfaces.QueryListFactory: wraps a list of
 * ids as a query list.
 */
package com.openmarket.basic.interfaces;

import com.openmarket.basic.common.SingleStringList;

public class QueryListFactory {
	public static IQueryList makeList(SingleStringList list) {
		return () -> list;
	}
}
