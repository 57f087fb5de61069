/*
 * Stand-in for the host class com.ralbevex.engage.recommendation.RelatedItemsList.
 */
package com.ralbevex.engage.recommendation;

public class RelatedItemsList extends RecommendationList {
	private final String association;

	public RelatedItemsList(String association) {
		super(ListTypeEnum.RELATED_ITEMS);
		this.association = association;
	}

	public String getAssociationName() {
		return association;
	}
}
