/*
 * Declares an asset, identified by an asset id, that carries a collection of dimensions, edited
 * one at a time or replaced as a whole, and a collection of parent links.
 */
package com.ralbevex.mda;

import com.ralbevex.assetapi.data.AssetId;

import java.util.Collection;

public interface DimensionableAssetInstance {
	/**
	 * Pairs a group name with the asset id of the parent for that group.
	 */
	public interface DimensionParentRelationship {
		public String getGroup();

		public AssetId getParent();
	}
	
	public AssetId getId();
	
	public void setId(AssetId id);

	public Collection<Dimension> getDimensions();

	public void addDimension(Dimension dimension);

	public void removeDimension(Dimension dimension);

	public Collection<Dimension> setDimensions(Collection<Dimension> dimensions);

	public void setDimensionableAssetParents(
			Collection<DimensionParentRelationship> parents);

	public Collection<DimensionParentRelationship> getDimensionableAssetParents();
}
