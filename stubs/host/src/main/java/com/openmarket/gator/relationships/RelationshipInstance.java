/*
 * Stand-in for the host class com.openmarket.gator.relationships.RelationshipInstance: an AdvCols (recommendation) asset.
 */
package com.openmarket.gator.relationships;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.visitor.interfaces.RulesetMap;

import COM.FutureTense.Interfaces.IList;

public class RelationshipInstance extends ComplexAsset {
	public void setSelectionRulesetMap(RulesetMap map) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public RulesetMap getSelectionRulesetMap() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void setManualRecommendations(IList recs) throws NoSuchFieldException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public IList getManualRecommendations() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void setSortOrder(IList order) throws NoSuchFieldException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public IList getSortOrder() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void setAll() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void addAssetType(String type) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public String[] getAllAssetTypes() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
