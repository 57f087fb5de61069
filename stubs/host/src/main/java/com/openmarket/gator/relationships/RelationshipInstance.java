/*
 * Stand-in for the host class com.openmarket.gator.relationships.RelationshipInstance: an AdvCols
 * (recommendation) asset, its selection rule set's key map (RulesetMaps, name selection), manual
 * recommendations (AdvColsRecs), sort order (AdvColsSortOrder) and the types it recommends
 * (AdvColsTypes; none listed: every type), loaded and saved with the asset.
 */
package com.openmarket.gator.relationships;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.gator.common.AssetLists;
import com.openmarket.visitor.interfaces.RulesetMap;

import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class RelationshipInstance extends ComplexAsset {
	private static final String[] RECS = { "assettype", "assetid", "confidence", "bucket" };
	private static final String[] ORDER = { "attributetypename", "attributename", "direction" };
	private static final String[] TYPES = { "assettype" };
	private RulesetMap selection = new RulesetMap();
	private RowList recs = new RowList(RECS), order = new RowList(ORDER), types = new RowList(TYPES);

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		selection = AssetLists.loadMap(GetObjectId(), "selection");
		recs = AssetLists.load("AdvColsRecs", GetObjectId(), RECS, RECS);
		order = AssetLists.load("AdvColsSortOrder", GetObjectId(), ORDER, ORDER);
		types = AssetLists.load("AdvColsTypes", GetObjectId(), TYPES, TYPES);
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		AssetLists.saveMap(GetObjectId(), "selection", selection);
		AssetLists.save("AdvColsRecs", GetObjectId(), recs, RECS);
		AssetLists.save("AdvColsSortOrder", GetObjectId(), order, ORDER);
		AssetLists.save("AdvColsTypes", GetObjectId(), types, TYPES);
	}

	public void setSelectionRulesetMap(RulesetMap map) {
		selection = map;
	}

	public RulesetMap getSelectionRulesetMap() {
		return selection;
	}

	/** Replaces the manual recommendations (columns assettype, assetid, confidence, bucket). */
	public void setManualRecommendations(IList rows) throws NoSuchFieldException {
		recs = AssetLists.copy(rows, RECS);
	}

	public IList getManualRecommendations() {
		recs.moveTo(1);
		return recs;
	}

	/** Replaces the sort order (columns attributetypename, attributename, direction). */
	public void setSortOrder(IList rows) throws NoSuchFieldException {
		order = AssetLists.copy(rows, ORDER);
	}

	public IList getSortOrder() {
		order.moveTo(1);
		return order;
	}

	/** Recommends assets of every type. */
	public void setAll() {
		types = new RowList(TYPES);
	}

	public void addAssetType(String type) {
		if (!names().contains(type))
			types.addRow(type);
	}

	/** The types recommended, null for every type. */
	public String[] getAllAssetTypes() {
		return types.hasData() ? names().toArray(new String[0]) : null;
	}

	private List<String> names() {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < types.numRows(); i++)
			ret.add(RowList.text(types.getCell(0, i)));
		return ret;
	}
}
