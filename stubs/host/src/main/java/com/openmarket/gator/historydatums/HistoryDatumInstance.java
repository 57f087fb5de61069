/*
 * Stand-in for the host class com.openmarket.gator.historydatums.HistoryDatumInstance: a
 * HistoryVals asset and its fields (HFields ids, HistoryFields), loaded and saved with the asset.
 */
package com.openmarket.gator.historydatums;

import java.sql.SQLException;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.gator.common.AssetLists;

import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class HistoryDatumInstance extends ComplexAsset {
	private static final String[] FIELDS = { "assetid" };
	private RowList fields = new RowList(FIELDS);

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		fields = AssetLists.load("HistoryFields", GetObjectId(), FIELDS, FIELDS);
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		AssetLists.save("HistoryFields", GetObjectId(), fields, FIELDS);
	}

	/** Replaces the fields (column assetid). */
	public void setFields(IList rows) throws NoSuchFieldException {
		fields = AssetLists.copy(rows, FIELDS);
	}

	public IList getFields() {
		fields.moveTo(1);
		return fields;
	}
}
