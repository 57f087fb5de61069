/*
 * Stand-in for the host class com.openmarket.gator.historydatums.HistoryDatumInstance: a
 * HistoryVals asset and its fields (HFields ids, HistoryFields), loaded and saved with the asset.
 */
package com.openmarket.gator.historydatums;

import com.openmarket.gator.common.ListAsset;

import COM.FutureTense.Interfaces.IList;

public class HistoryDatumInstance extends ListAsset {
	public HistoryDatumInstance() {
		super("HistoryFields", new String[] { "assetid" }, "assetid");
	}

	/** Replaces the fields (column assetid). */
	public void setFields(IList rows) throws NoSuchFieldException {
		setList(rows);
	}

	public IList getFields() {
		return getList();
	}
}
