/*
 * Stand-in for the host interface com.openmarket.basic.interfaces.IListObject: a table built row
 * by row, read back as an IList.
 */
package com.openmarket.basic.interfaces;

import COM.FutureTense.Interfaces.IList;

public interface IListObject {
	void setColumns(String commaColumns);

	void startNewRow();

	void setColumnValue(String column, String value);

	void setColumnValue(int column, String value);

	IList getList();
}
