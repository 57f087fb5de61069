/*
 * Stand-in for the host interface com.openmarket.basic.interfaces.IListBasic: a read-only result
 * list; the same objects are IList too.
 */
package com.openmarket.basic.interfaces;

import COM.FutureTense.Interfaces.IList;

public interface IListBasic extends IList {
	/** The name of a column, counted from 0. */
	String getColumnName(int i);

	Object getObject(String column) throws NoSuchFieldException;
}
