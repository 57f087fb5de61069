/*
 * Stand-in for the host class com.openmarket.xcelerate.common.AssetRatingValues: the segment ratings of an asset.
 */
package com.openmarket.xcelerate.common;

import java.util.Collection;

public class AssetRatingValues {
	public Collection<AssetRating> getRatings() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	/** One rating: segment, in-rating and out-rating. */
	public class AssetRating {
		public AssetRating(String segId, String inRating, String outRating) {
			throw new UnsupportedOperationException("stand-in: issue 10");
		}

		public String getSegId() {
			throw new UnsupportedOperationException("stand-in: issue 10");
		}

		public String getInRating() {
			throw new UnsupportedOperationException("stand-in: issue 10");
		}

		public String getOutRating() {
			throw new UnsupportedOperationException("stand-in: issue 10");
		}
	}
}
