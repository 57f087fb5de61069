/*
 * Stand-in for the host interface com.openmarket.assetframework.interfaces.IAssetTypeManager: the
 * registry of the managers of asset types.
 */
package com.openmarket.assetframework.interfaces;

import com.openmarket.basic.interfaces.AssetException;

public interface IAssetTypeManager {
	/** The manager of the type; its class tells what the type is. Null for an unknown type. */
	IAssetManager locateAssetManager(String assetType) throws AssetException;
}
