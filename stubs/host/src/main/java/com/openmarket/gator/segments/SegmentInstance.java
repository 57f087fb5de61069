/*
 * Stand-in for the host class com.openmarket.gator.segments.SegmentInstance: a Segments asset and its rating rule set.
 */
package com.openmarket.gator.segments;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.visitor.interfaces.RulesetMap;

public class SegmentInstance extends ComplexAsset {
	public RulesetMap getRatingRulesetMap() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void setRatingRulesetMap(RulesetMap map) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
