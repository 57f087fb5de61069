/*
 * Extends the host asset id with a recommendation's rating, confidence percentage and reason text,
 * all fixed at construction; EngageManagerImpl builds these in rate and sorts them by rating, then
 * confidence.
 */
package com.ralbevex.engage2;

import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.ralbevex.assetapi.data.RecommendedAssetId;

/** An asset id with the rating, confidence and reason it was recommended for. */
public class RecommendedAssetIdImpl extends AssetIdImpl implements RecommendedAssetId {
	private final int rating;
	private final int confidence;
	private final String reason;

	public RecommendedAssetIdImpl(String type, long id, int rating, int confidence, String reason) {
		super(type, id);
		this.rating = rating;
		this.confidence = confidence;
		this.reason = reason;
	}

	public int getRating() {
		return rating;
	}

	public int getConfidencePercentage() {
		return confidence;
	}

	public String getReason() {
		return reason;
	}
}
