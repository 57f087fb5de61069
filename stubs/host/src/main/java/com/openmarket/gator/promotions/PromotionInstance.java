/*
 * Stand-in for the host class com.openmarket.gator.promotions.PromotionInstance: a Promotions asset: rule sets, goals and overrides.
 */
package com.openmarket.gator.promotions;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.visitor.interfaces.RulesetMap;

import COM.FutureTense.Interfaces.IList;

public class PromotionInstance extends ComplexAsset {
	public void setDiscountRulesetMap(RulesetMap map) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public RulesetMap getDiscountRulesetMap() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void setRatingRulesetMap(RulesetMap map) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public RulesetMap getRatingRulesetMap() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void setAllOverrideRelationships(IList overrides) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public IList getAllOverrideRelationships(String filter) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void setAllGoals(IList goals) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void clearAllGoals() throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public IList getAllGoals() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
