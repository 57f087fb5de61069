/*
 * Stand-in for the host class com.ralbevex.engage.recommendation.RecommendationRule: a list for a
 * segment.
 */
package com.ralbevex.engage.recommendation;

public class RecommendationRule {
	private final RecommendationList list;
	private final Long segmentId;

	public RecommendationRule(RecommendationList list, Long segmentId) {
		this.list = list;
		this.segmentId = segmentId;
	}

	public RecommendationList getRecommendationList() {
		return list;
	}

	public Long getSegmentId() {
		return segmentId;
	}
}
