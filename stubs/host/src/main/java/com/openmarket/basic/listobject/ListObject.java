/*
 * Stand-in for the host class com.openmarket.basic.listobject.ListObject: a table built row by
 * row.
 */
package com.openmarket.basic.listobject;

import COM.FutureTense.Interfaces.IList;

import com.openmarket.basic.interfaces.IListObject;

public class ListObject implements IListObject {
	private ListList list = new ListList();

	public void setColumns(String commaColumns) {
		list = new ListList(commaColumns.split("\\s*,\\s*"));
	}

	public void startNewRow() {
		list.addRow();
	}

	public void setColumnValue(String column, String value) {
		setColumnValue(list.addColumn(column), value);
	}

	public void setColumnValue(int column, String value) {
		list.setCell(column, list.numRows() - 1, value);
	}

	public IList getList() {
		list.moveTo(1);
		return list;
	}
}
