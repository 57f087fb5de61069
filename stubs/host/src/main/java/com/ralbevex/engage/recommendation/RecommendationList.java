/*
 * Stand-in for the host class com.ralbevex.engage.recommendation.RecommendationList: the base of
 * the recommendation lists, with their rating overrides.
 */
package com.ralbevex.engage.recommendation;

import java.util.HashMap;
import java.util.Map;

import com.ralbevex.assetapi.data.AssetId;

public abstract class RecommendationList {
	private final ListTypeEnum type;
	private final Map<AssetId, Integer> overrides = new HashMap<AssetId, Integer>();

	protected RecommendationList(ListTypeEnum type) {
		this.type = type;
	}

	public ListTypeEnum getType() {
		return type;
	}

	public Map<AssetId, Integer> getRatingOverrides() {
		return overrides;
	}
}
