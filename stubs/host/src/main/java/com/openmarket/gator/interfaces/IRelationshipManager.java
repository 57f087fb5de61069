/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IRelationshipManager: the manager of recommendation (AdvCols) assets.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IQueryList;

public interface IRelationshipManager {
	IQueryList getAssetQueryList(String pubId) throws AssetException;

	IQueryList getRulesetEncoding(IQueryList assets) throws AssetException;
}
