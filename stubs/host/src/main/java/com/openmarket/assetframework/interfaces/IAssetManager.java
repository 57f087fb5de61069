/*
 * Stand-in for the host interface com.openmarket.assetframework.interfaces.IAssetManager: the
 * manager of one complex asset type.
 */
package com.openmarket.assetframework.interfaces;

import java.util.List;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.interfaces.IAssetTypeProperties;
import com.ralbevex.assetapi.def.AttributeDef;

import COM.FutureTense.Interfaces.IList;

public interface IAssetManager {
	List<AttributeDef> getAttributeDefs(String subtype) throws AssetException;

	List<AttributeDef> getParentDefs(String subtype) throws AssetException;

	IAssetTypeProperties getAssetTypeProperties() throws AssetException;

	String getSubtypeOfAsset(String assetId) throws AssetException;

	IList getLegalSubtypes(String site) throws AssetException;

	/** The id of the asset of this type with that name, or null. */
	String locate(String name) throws AssetException;

	ComplexAsset load(String assetId) throws AssetException;

	IList getAllAssetListSorted(String pubId) throws AssetException;
}
