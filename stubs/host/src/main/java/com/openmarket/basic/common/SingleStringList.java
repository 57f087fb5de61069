/*
 * Stand-in for the host class com.openmarket.basic.common.SingleStringList: a one-column list of
 * strings.
 */
package com.openmarket.basic.common;

import com.openmarket.basic.listobject.ListList;

public class SingleStringList extends ListList {
	public SingleStringList(int rows, String column) {
		super(1, new String[] { column }, rows);
	}

	/** Row counted from 0. */
	public void setRow(int row, String value) {
		setCell(0, row, value);
	}
}
