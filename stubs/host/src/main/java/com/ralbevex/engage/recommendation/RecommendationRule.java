/*
 * Stand-in for the host class com.ralbevex.engage.recommendation.RecommendationRule: a list for a
 * segment. The code only reads rules (none is made), so it is abstract here.
 */
package com.ralbevex.engage.recommendation;

public abstract class RecommendationRule {
	public abstract RecommendationList getRecommendationList();

	public abstract Long getSegmentId();
}
