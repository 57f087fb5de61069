/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IFlexGroupTemplateManager: the manager of a flex parent definition type.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.basic.interfaces.AssetException;

public interface IFlexGroupTemplateManager {
	ComplexAsset load(String id) throws AssetException;
}
