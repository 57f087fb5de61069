/*
 * Stand-in for the host class com.openmarket.gator.segments.SegmentInstance: a Segments asset and
 * its rating rule set's key map (RulesetMaps, name rating), loaded and saved with the asset.
 */
package com.openmarket.gator.segments;

import java.sql.SQLException;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.gator.common.AssetLists;
import com.openmarket.visitor.interfaces.RulesetMap;

import COM.FutureTense.Interfaces.ICS;

public class SegmentInstance extends ComplexAsset {
	private RulesetMap rating = new RulesetMap();

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		rating = AssetLists.loadMap(GetObjectId(), "rating");
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		AssetLists.saveMap(GetObjectId(), "rating", rating);
	}

	public RulesetMap getRatingRulesetMap() {
		return rating;
	}

	public void setRatingRulesetMap(RulesetMap map) {
		rating = map;
	}
}
