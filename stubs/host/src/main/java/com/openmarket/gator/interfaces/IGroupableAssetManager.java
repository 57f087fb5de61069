/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IGroupableAssetManager: the manager of a flex type with parents.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.Interfaces.IList;

public interface IGroupableAssetManager {
	IList getImmediateParentIdentifiers(IList assets) throws AssetException;

	String getParentType() throws AssetException;

	IList getParentIdentifiers(IList assets) throws AssetException;
}
