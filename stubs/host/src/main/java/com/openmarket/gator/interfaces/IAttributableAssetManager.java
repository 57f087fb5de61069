/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IAttributableAssetManager: the manager of a flex asset type.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.basic.interfaces.AssetException;

public interface IAttributableAssetManager {
	String getAttributeAssetType() throws AssetException;
}
