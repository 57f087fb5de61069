/*
 * Stand-in for the host class com.ralbevex.engage.recommendation.StaticList.
 */
package com.ralbevex.engage.recommendation;

import com.ralbevex.assetapi.data.AssetId;

public class StaticList extends RecommendationList {
	private final AssetId listId;
	private final String association;

	public StaticList(AssetId listId, String association) {
		this(ListTypeEnum.STATIC, listId, association);
	}

	StaticList(ListTypeEnum type, AssetId listId, String association) {
		super(type);
		this.listId = listId;
		this.association = association;
	}

	public AssetId getListId() {
		return listId;
	}

	public String getAssociationName() {
		return association;
	}
}
