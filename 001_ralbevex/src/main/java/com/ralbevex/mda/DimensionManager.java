/*
 * Declares lookups that load dimensions for a collection of asset ids, or one dimension by name or
 * numeric id.
 */
package com.ralbevex.mda;

import com.ralbevex.assetapi.data.AssetId;

import java.util.Collection;
import java.util.List;

public interface DimensionManager {
	public List<Dimension> loadDimensions(Collection<AssetId> assetIds);
	
	public Dimension loadDimension(String name);
	
	public Dimension loadDimension(long id);
}
