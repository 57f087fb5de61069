/*
 * Declares loading of dimension sets, either as a list for a collection of asset ids or singly by
 * numeric id.
 */
package com.ralbevex.mda;

import com.ralbevex.assetapi.data.AssetId;

import java.util.Collection;
import java.util.List;

public interface DimensionSetManager {
	public List<DimensionSetInstance> loadDimensionSets(Collection<AssetId> assetIds);
	
	public DimensionSetInstance loadDimensionSet(long id);
}
