/*
 * Stand-in for the host class com.openmarket.gator.common.BLOBList: the files of a multi-valued
 * blob attribute, rows of file name, folder, ordinal and data.
 */
package com.openmarket.gator.common;

import com.openmarket.basic.listobject.ListList;

import COM.FutureTense.Interfaces.FTVAL;

public class BLOBList extends ListList {
	public BLOBList(int rows) {
		super(4, new String[] { "filename", "folder", "ordinal", "urldata" }, rows);
	}

	/** Row counted from 0. */
	public void setRow(int row, String fileName, String folder, String ordinal, FTVAL data) {
		setCell(0, row, fileName);
		setCell(1, row, folder);
		setCell(2, row, ordinal);
		setCell(3, row, data == null ? null : data.getBlob());
	}
}
