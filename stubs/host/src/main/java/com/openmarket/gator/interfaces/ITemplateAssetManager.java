/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.ITemplateAssetManager: the manager of a flex definition type.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IQueryList;

import COM.FutureTense.Interfaces.IList;

public interface ITemplateAssetManager {
	IList getGroupInfo(String defId) throws AssetException;

	String loadType(String name) throws AssetException;

	IQueryList getCompleteAttributes(IQueryList defIds) throws AssetException;
}
