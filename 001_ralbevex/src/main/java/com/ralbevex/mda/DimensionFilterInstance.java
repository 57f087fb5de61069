/*
 * Declares a filter that is initialised with a dimension set and given a list of preferred
 * dimensions, then narrows either asset ids or dimensionable asset instances.
 */
package com.ralbevex.mda;

import com.ralbevex.assetapi.data.AssetId;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public interface DimensionFilterInstance {
	public void init(DimensionSetInstance dimensionSet);
	
	public void setDimensonPreference(List<Dimension> dimensions);
	
	public Collection<AssetId> filterAssets(Collection<AssetId> assets);
	
	public Iterator<DimensionableAssetInstance> filterAssets(Iterator<DimensionableAssetInstance> assets);
}
