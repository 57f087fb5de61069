/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.AssetList: a publishing dependency
 * list, each asset once.
 */
package com.openmarket.xcelerate.asset;

import java.util.ArrayList;
import java.util.List;

import com.ralbevex.assetapi.data.AssetId;

public class AssetList {
	private final List<AssetId> assets = new ArrayList<AssetId>();

	public void add(AssetId asset) {
		if (!assets.contains(asset))
			assets.add(asset);
	}

	public List<AssetId> getAssets() {
		return assets;
	}
}
