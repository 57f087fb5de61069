/*
 * Declares a parent of dimensionable assets, exposing only its asset id.
 */
package com.ralbevex.mda;

import com.ralbevex.assetapi.data.AssetId;

public interface DimensionableAssetParentInstance {
	public AssetId getId();
}
