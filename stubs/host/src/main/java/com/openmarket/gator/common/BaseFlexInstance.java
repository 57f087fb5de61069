/*
 * Stand-in for the host class com.openmarket.gator.common.BaseFlexInstance: an asset of a flex
 * asset or flex parent type, with its attribute values, parents and relationships.
 */
package com.openmarket.gator.common;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IListBasic;
import com.openmarket.visitor.interfaces.RulesetMap;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class BaseFlexInstance extends ComplexAsset {
	public RulesetMap getRatingRulesetMap() throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void setRatingRulesetMap(RulesetMap map) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void addRelationship(String relationshipId, String assetType, String assetId, Double confidence) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public IList getAllRelationships() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void clearParentAssetIDs() {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void addParentAssetID(String id) {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void setAttributeSingle(ICS ics, String attributeId, String fileName, String x, String blobVar,
			String folder) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void setAttributeSingle(String attributeId, String value) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void setAttribute(String attributeId, IListBasic values) throws AssetException, NoSuchFieldException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public IListBasic getAttribute(String attributeId) throws NoSuchFieldException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public IListBasic getAttribute(String filterId, String attributeId) throws NoSuchFieldException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}
}
