/*
 * Stand-in for the host class com.openmarket.gator.common.ValueList: the values of a multi-valued
 * flex attribute, rows of value and ordinal.
 */
package com.openmarket.gator.common;

import com.openmarket.basic.listobject.ListList;

public class ValueList extends ListList {
	public ValueList(int rows) {
		super(2, new String[] { "value", "ordinal" }, rows);
	}

	/** Row counted from 0. */
	public void setRow(int row, String value, String ordinal) {
		setCell(0, row, value);
		setCell(1, row, ordinal);
	}
}
