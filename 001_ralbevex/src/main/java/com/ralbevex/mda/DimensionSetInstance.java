/*
 * Declares a dimension set identified by an asset id that holds its enabled dimensions and
 * supplies a filter and a rule context, either of which may fail with DimensionException.
 */
package com.ralbevex.mda;

import com.ralbevex.assetapi.data.AssetId;

import java.util.Collection;

public interface DimensionSetInstance {
	public AssetId getId();

	public void setId(AssetId id);

	public Collection<Dimension> getEnabledDimensions();

	public Collection<Dimension> setEnabledDimensions(
			Collection<Dimension> dimensions);

	public DimensionFilterInstance getFilter() throws DimensionException;

	public DimensionRuleContext getRuleContext()  throws DimensionException;
}
