/*
 * Stand-in for the host's DimensionSet asset class: a DimensionSet asset, also an API
 * DimensionSetInstance whose enabled dimensions are loaded and saved with it
 * (DimSetEnabledDimensionValues). The stand-in produces no filter and no rule context.
 */
package com.openmarket.xcelerate.asset;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.openmarket.xcelerate.common.DimSetEnabledDimensionValues;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.mda.Dimension;
import com.ralbevex.mda.DimensionException;
import com.ralbevex.mda.DimensionFilterInstance;
import com.ralbevex.mda.DimensionRuleContext;
import com.ralbevex.mda.DimensionSetInstance;

import COM.FutureTense.Interfaces.ICS;

public class DimensionSetAssetInstance extends Asset implements DimensionSetInstance {
	private Collection<Dimension> enabled = new ArrayList<Dimension>();

	@Override
	public List<AttributeDef> getAttributeDefs(ICS ics) {
		List<AttributeDef> defs = super.getAttributeDefs(ics);
		defs.add(DimSetEnabledDimensionValues.getAttributeDef());
		return defs;
	}

	public Collection<Dimension> getEnabledDimensions() {
		return enabled;
	}

	/** Replaces the enabled dimensions; returns the ones replaced. */
	public Collection<Dimension> setEnabledDimensions(Collection<Dimension> dimensions) {
		Collection<Dimension> old = enabled;
		enabled = new ArrayList<Dimension>(dimensions);
		return old;
	}

	public DimensionFilterInstance getFilter() throws DimensionException {
		throw new DimensionException("no dimension filter for " + getId());
	}

	public DimensionRuleContext getRuleContext() throws DimensionException {
		throw new DimensionException("no dimension rule context for " + getId());
	}

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		enabled = DimSetEnabledDimensionValues.load(ics, GetObjectId());
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		DimSetEnabledDimensionValues.save(GetObjectId(), enabled);
	}
}
