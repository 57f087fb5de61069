/*
 * Stand-in for the host class com.openmarket.basic.listobject.ListList: a list of rows under named
 * columns, filled cell by cell; the stand-in's IListBasic lists are of this class.
 */
package com.openmarket.basic.listobject;

import java.sql.ResultSet;
import java.sql.SQLException;

import com.openmarket.basic.interfaces.IListBasic;

import COM.FutureTense.CS.RowList;

public class ListList extends RowList implements IListBasic {
	public ListList(String... columns) {
		super(columns);
	}

	public ListList(ResultSet rs) throws SQLException {
		super(rs, -1);
	}

	public ListList(int columnCount, String[] names, int rowCount) {
		super(names);
		for (int r = 0; r < rowCount; r++)
			addRow();
	}

	/** Column and row counted from 0. */
	public void setValue(int column, int row, String value) {
		setCell(column, row, value);
	}
}
