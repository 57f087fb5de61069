/*
 * Stand-in for the host class com.openmarket.xcelerate.common.AssetRatingValues: the segment ratings of an asset.
 */
package com.openmarket.xcelerate.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AssetRatingValues {
	private final List<AssetRating> ratings = new ArrayList<AssetRating>();

	/** The ratings, live: a rating is added to the holder by adding it here. */
	public Collection<AssetRating> getRatings() {
		return ratings;
	}

	/** One rating: segment (a Segments id, null for the asset's default rating), in-rating and out-rating. */
	public class AssetRating {
		private final String segId, inRating, outRating;

		public AssetRating(String segId, String inRating, String outRating) {
			this.segId = segId;
			this.inRating = inRating;
			this.outRating = outRating;
		}

		public String getSegId() {
			return segId;
		}

		public String getInRating() {
			return inRating;
		}

		public String getOutRating() {
			return outRating;
		}
	}
}
