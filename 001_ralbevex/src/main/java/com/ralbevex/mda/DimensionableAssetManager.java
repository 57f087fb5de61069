/*
 * Declares operations over dimensionable assets: finding a parent's related assets, optionally
 * through a filter and a relationship name, reading an asset's dimensions, reading and replacing
 * parent links by group, and loading asset instances by id.
 */
package com.ralbevex.mda;

import com.ralbevex.assetapi.data.AssetId;

import java.util.Collection;
import java.util.List;

public interface DimensionableAssetManager {
	public Collection<AssetId> getRelatives(AssetId parent, DimensionFilterInstance filter);
	
	public Collection<AssetId> getRelatives(AssetId parent, DimensionFilterInstance filter, String relationship);
	
	public AssetId getRelative(AssetId parent, String relationship);
	
	public Collection<Dimension> getDimensionsForAsset(AssetId asset);
	
	/**
	 * Takes both the old and the new parent relationship, so one call swaps a child's link.
	 */
	public void resetParent(AssetId child, DimensionableAssetInstance.DimensionParentRelationship oldParent, DimensionableAssetInstance.DimensionParentRelationship newParent);
	
	public Collection<DimensionableAssetInstance.DimensionParentRelationship> getParents(AssetId child);
	
	public DimensionableAssetInstance.DimensionParentRelationship getParent(AssetId child, String group);
	
	public List<DimensionableAssetInstance> loadDimensionableAssets(Collection<AssetId> assetIds);
	
	public DimensionableAssetInstance loadDimensionableAsset(AssetId assetId);
}
