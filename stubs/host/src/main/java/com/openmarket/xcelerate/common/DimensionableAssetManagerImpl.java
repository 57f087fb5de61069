/*
 * Part of the host stand-in (no host counterpart): the API's DimensionableAssetManager, loading
 * assets as dimensionable instances.
 */
package com.openmarket.xcelerate.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.openmarket.xcelerate.asset.Asset;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.mda.Dimension;
import com.ralbevex.mda.DimensionFilterInstance;
import com.ralbevex.mda.DimensionableAssetInstance;
import com.ralbevex.mda.DimensionableAssetInstance.DimensionParentRelationship;
import com.ralbevex.mda.DimensionableAssetManager;

import COM.FutureTense.Interfaces.ICS;

public class DimensionableAssetManagerImpl implements DimensionableAssetManager {
	private final ICS ics;

	public DimensionableAssetManagerImpl(ICS ics) {
		this.ics = ics;
	}

	public Collection<AssetId> getRelatives(AssetId parent, DimensionFilterInstance filter) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public Collection<AssetId> getRelatives(AssetId parent, DimensionFilterInstance filter, String relationship) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public AssetId getRelative(AssetId parent, String relationship) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public Collection<Dimension> getDimensionsForAsset(AssetId asset) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void resetParent(AssetId child, DimensionParentRelationship oldParent,
			DimensionParentRelationship newParent) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public Collection<DimensionParentRelationship> getParents(AssetId child) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public DimensionParentRelationship getParent(AssetId child, String group) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public List<DimensionableAssetInstance> loadDimensionableAssets(Collection<AssetId> assetIds) {
		List<DimensionableAssetInstance> ret = new ArrayList<DimensionableAssetInstance>();
		for (AssetId id : assetIds)
			ret.add(loadDimensionableAsset(id));
		return ret;
	}

	/** The asset, or null when there is none. */
	public DimensionableAssetInstance loadDimensionableAsset(AssetId assetId) {
		return Asset.load(ics, assetId.getType(), assetId.getId());
	}
}
