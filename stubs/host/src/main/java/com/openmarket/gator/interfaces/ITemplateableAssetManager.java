/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.ITemplateableAssetManager: the manager of a flex type with definitions.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.basic.common.SingleStringList;
import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.Interfaces.IList;

public interface ITemplateableAssetManager {
	IList getSortedTypedAssets(String pubId, SingleStringList defIds) throws AssetException;
}
