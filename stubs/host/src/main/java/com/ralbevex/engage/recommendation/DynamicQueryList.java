/*
 * Stand-in for the host class com.ralbevex.engage.recommendation.DynamicQueryList.
 */
package com.ralbevex.engage.recommendation;

public class DynamicQueryList extends RecommendationList {
	private final String query;

	public DynamicQueryList(String query) {
		super(ListTypeEnum.DYNAMIC_QUERY);
		this.query = query;
	}

	public String getQuery() {
		return query;
	}
}
