/*
 * Stand-in for the host class com.openmarket.gator.promotions.PromotionInstance: a Promotions
 * asset, its rating and discount rule sets' key maps (RulesetMaps, names rating and discount), its
 * goals (PromotionGoals) and override relationships (PromotionOverrides), loaded and saved with
 * the asset.
 */
package com.openmarket.gator.promotions;

import java.sql.SQLException;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.gator.common.AssetLists;
import com.openmarket.visitor.interfaces.RulesetMap;

import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class PromotionInstance extends ComplexAsset {
	private static final String[] GOALS = { "goal" };
	private static final String[] OVERRIDES = { "relationshipid", "assettype", "assetid", "recommendedassettype",
			"recommendedassetid", "confidence" };
	private RulesetMap rating = new RulesetMap(), discount = new RulesetMap();
	private RowList goals = new RowList(GOALS), overrides = new RowList(OVERRIDES);

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		rating = AssetLists.loadMap(GetObjectId(), "rating");
		discount = AssetLists.loadMap(GetObjectId(), "discount");
		goals = AssetLists.load("PromotionGoals", GetObjectId(), GOALS, GOALS);
		overrides = AssetLists.load("PromotionOverrides", GetObjectId(), OVERRIDES, OVERRIDES);
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		AssetLists.saveMap(GetObjectId(), "rating", rating);
		AssetLists.saveMap(GetObjectId(), "discount", discount);
		AssetLists.save("PromotionGoals", GetObjectId(), goals, GOALS);
		AssetLists.save("PromotionOverrides", GetObjectId(), overrides, OVERRIDES);
	}

	public void setDiscountRulesetMap(RulesetMap map) {
		discount = map;
	}

	public RulesetMap getDiscountRulesetMap() {
		return discount;
	}

	public void setRatingRulesetMap(RulesetMap map) {
		rating = map;
	}

	public RulesetMap getRatingRulesetMap() {
		return rating;
	}

	/** Replaces the overrides by the rows given. */
	public void setAllOverrideRelationships(IList rows) throws AssetException {
		overrides = copy(rows, OVERRIDES);
	}

	/** The overrides of one recommendation (AdvCols id), or all of them for null. */
	public IList getAllOverrideRelationships(String relationshipId) {
		RowList ret = new RowList(OVERRIDES);
		for (int i = 0; i < overrides.numRows(); i++)
			if (relationshipId == null || relationshipId.equals(overrides.getCell(0, i)))
				ret.addRow(overrides.getCell(0, i), overrides.getCell(1, i), overrides.getCell(2, i),
						overrides.getCell(3, i), overrides.getCell(4, i), overrides.getCell(5, i));
		return ret;
	}

	/** Replaces the goals by the rows given (column goal). */
	public void setAllGoals(IList rows) throws AssetException {
		goals = copy(rows, GOALS);
	}

	public void clearAllGoals() throws AssetException {
		goals = new RowList(GOALS);
	}

	public IList getAllGoals() {
		goals.moveTo(1);
		return goals;
	}

	private static RowList copy(IList rows, String[] names) throws AssetException {
		try {
			return AssetLists.copy(rows, names);
		} catch (NoSuchFieldException e) {
			throw new AssetException(e.getMessage());
		}
	}
}
