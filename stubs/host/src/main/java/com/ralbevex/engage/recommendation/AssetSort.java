/*
 * Stand-in for the host class com.ralbevex.engage.recommendation.AssetSort: one sort key.
 */
package com.ralbevex.engage.recommendation;

public class AssetSort {
	private final String attributeType, attributeName;
	private final SortDirection dir;

	public AssetSort(String attributeType, String attributeName, SortDirection dir) {
		this.attributeType = attributeType;
		this.attributeName = attributeName;
		this.dir = dir;
	}

	public String getAttributeType() {
		return attributeType;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public SortDirection getDir() {
		return dir;
	}
}
