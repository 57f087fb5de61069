/*
 * Stand-in for the host class com.ralbevex.engage.recommendation.impl.RecommendationInstance: a
 * Recommendation asset, its sort specification and rules.
 */
package com.ralbevex.engage.recommendation.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.openmarket.xcelerate.asset.Asset;
import com.ralbevex.engage.recommendation.AssetSort;
import com.ralbevex.engage.recommendation.RecommendationRule;

public class RecommendationInstance extends Asset {
	private final List<AssetSort> sort = new ArrayList<AssetSort>();
	private final List<RecommendationRule> rules = new ArrayList<RecommendationRule>();

	public List<AssetSort> getSortSpecification() {
		return sort;
	}

	public Collection<RecommendationRule> getAllRules() {
		return rules;
	}
}
