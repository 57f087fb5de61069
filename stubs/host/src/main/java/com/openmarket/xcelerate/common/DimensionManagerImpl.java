/*
 * Part of the host stand-in (no host counterpart): the API's DimensionManager, loading Dimension
 * assets.
 */
package com.openmarket.xcelerate.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.openmarket.xcelerate.asset.Asset;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.mda.Dimension;
import com.ralbevex.mda.DimensionManager;

import COM.FutureTense.Interfaces.ICS;

public class DimensionManagerImpl implements DimensionManager {
	private final ICS ics;

	public DimensionManagerImpl(ICS ics) {
		this.ics = ics;
	}

	public List<Dimension> loadDimensions(Collection<AssetId> assetIds) {
		List<Dimension> ret = new ArrayList<Dimension>();
		for (AssetId id : assetIds)
			ret.add((Dimension) Asset.load(ics, id.getType(), id.getId()));
		return ret;
	}

	/** The Dimension of that name, or null. */
	public Dimension loadDimension(String name) {
		return (Dimension) Asset.Load(ics, "name", name, "Dimension", 0, null);
	}

	public Dimension loadDimension(long id) {
		return (Dimension) Asset.load(ics, "Dimension", id);
	}
}
