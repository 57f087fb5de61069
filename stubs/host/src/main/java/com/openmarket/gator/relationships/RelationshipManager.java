/*
 * Part of the host stand-in (an unnamed host class): the manager of the AdvCols type.
 */
package com.openmarket.gator.relationships;

import com.openmarket.assetframework.complexasset.ComplexAssetManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IQueryList;
import com.openmarket.gator.interfaces.IRelationshipManager;

import COM.FutureTense.Interfaces.ICS;

public class RelationshipManager extends ComplexAssetManager implements IRelationshipManager {
	public RelationshipManager(ICS ics, String type) {
		super(ics, type);
	}

	public IQueryList getAssetQueryList(String pubId) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public IQueryList getRulesetEncoding(IQueryList assets) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
