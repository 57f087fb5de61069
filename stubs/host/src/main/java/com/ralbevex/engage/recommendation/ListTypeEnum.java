/*
 * Stand-in for the host enum com.ralbevex.engage.recommendation.ListTypeEnum: the kinds of
 * recommendation list.
 */
package com.ralbevex.engage.recommendation;

public enum ListTypeEnum {
	DYNAMIC_QUERY, RELATED_ITEMS, STATIC, STATIC_QUERY, TEMPLATE_BASED
}
