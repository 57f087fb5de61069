/*
 * Stand-in for the host class com.ralbevex.engage.recommendation.StaticQueryList.
 */
package com.ralbevex.engage.recommendation;

import com.ralbevex.assetapi.data.AssetId;

public class StaticQueryList extends StaticList {
	private final String query;

	public StaticQueryList(String query, AssetId listId, String association) {
		super(ListTypeEnum.STATIC_QUERY, listId, association);
		this.query = query;
	}

	public String getQuery() {
		return query;
	}
}
