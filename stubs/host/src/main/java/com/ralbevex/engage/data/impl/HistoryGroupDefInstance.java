/*
 * Stand-in for the host class com.ralbevex.engage.data.impl.HistoryGroupDefInstance: a
 * HistoryGroup asset and the ids of its attributes (HistoryGroupAttrs), loaded and saved with the
 * asset.
 */
package com.ralbevex.engage.data.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.openmarket.gator.common.AssetLists;
import com.openmarket.xcelerate.asset.Asset;

import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class HistoryGroupDefInstance extends Asset {
	private static final String[] ATTRS = { "attrid" };
	private final List<Long> attrIds = new ArrayList<Long>();

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		RowList r = AssetLists.load("HistoryGroupAttrs", GetObjectId(), ATTRS, ATTRS);
		for (int i = 0; i < r.numRows(); i++)
			attrIds.add(Long.valueOf(RowList.text(r.getCell(0, i))));
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		RowList r = new RowList(ATTRS);
		for (Long id : attrIds)
			r.addRow(id);
		AssetLists.save("HistoryGroupAttrs", GetObjectId(), r, ATTRS);
	}

	/** The attribute ids, live: changes are kept when the asset is saved. */
	public List<Long> getAttrIds() {
		return attrIds;
	}
}
