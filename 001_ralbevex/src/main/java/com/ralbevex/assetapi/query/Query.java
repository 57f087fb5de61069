/*
 * Describes one search: asset type and subtype, a condition, the requested attributes, the sort
 * order and the properties.
 */
package com.ralbevex.assetapi.query;

import java.util.List;

public interface Query {

	public String getAssetType();
	public String getSubtype();
	public Condition getCondition();
	public List<String> getAttributeNames();
	public List<SortOrder> getSortOrder();
	public QueryProperties getProperties();

}
