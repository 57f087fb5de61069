/*
 * Stand-in for the host class com.ralbevex.engage.recommendation.TemplateBasedList.
 */
package com.ralbevex.engage.recommendation;

public class TemplateBasedList extends RecommendationList {
	private final long templateId;

	public TemplateBasedList(long templateId) {
		super(ListTypeEnum.TEMPLATE_BASED);
		this.templateId = templateId;
	}

	public long getTemplateId() {
		return templateId;
	}
}
