/*
 * Stand-in for the host interface com.openmarket.basic.interfaces.IQueryList: a query result.
 */
package com.openmarket.basic.interfaces;

public interface IQueryList {
	IListBasic getResults();
}
