/*
 * Stand-in for the host class com.ralbevex.engage.recommendation.impl.RecommendationInstance: a
 * Recommendation asset, its sort specification (RecommendationSort), loaded and saved with the
 * asset, and its rules (no rule is ever made, so none is kept).
 */
package com.ralbevex.engage.recommendation.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.openmarket.gator.common.AssetLists;
import com.openmarket.xcelerate.asset.Asset;
import com.ralbevex.engage.recommendation.AssetSort;
import com.ralbevex.engage.recommendation.RecommendationRule;
import com.ralbevex.engage.recommendation.SortDirection;

import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class RecommendationInstance extends Asset {
	private static final String[] SORT = { "attrtype", "attrname", "dir" };
	private final List<AssetSort> sort = new ArrayList<AssetSort>();
	private final List<RecommendationRule> rules = new ArrayList<RecommendationRule>();

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		RowList r = AssetLists.load("RecommendationSort", GetObjectId(), SORT, SORT);
		for (int i = 0; i < r.numRows(); i++)
			sort.add(new AssetSort(RowList.text(r.getCell(0, i)), RowList.text(r.getCell(1, i)),
					SortDirection.valueOf(RowList.text(r.getCell(2, i)))));
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		RowList r = new RowList(SORT);
		for (AssetSort s : sort)
			r.addRow(s.getAttributeType(), s.getAttributeName(), s.getDir().getName());
		AssetLists.save("RecommendationSort", GetObjectId(), r, SORT);
	}

	/** The sort specification, live: changes are kept when the asset is saved. */
	public List<AssetSort> getSortSpecification() {
		return sort;
	}

	public Collection<RecommendationRule> getAllRules() {
		return rules;
	}
}
