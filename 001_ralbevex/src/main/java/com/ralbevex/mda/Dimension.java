/*
 * Declares a dimension's accessors: an asset id, a name and a group string, each with a setter.
 */
package com.ralbevex.mda;

import com.ralbevex.assetapi.data.AssetId;

public interface Dimension {
	public AssetId getId();
	
	public void setId(AssetId id);
	
	public String getName();

	public void setName(String name);

	public String getGroup();

	public void setGroup(String group);
}
