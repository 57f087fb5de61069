/*
 * Declares a search that takes a Query and yields an AssetSearchResult iterator.
 */
package com.ralbevex.assetapi.query;

import com.ralbevex.assetapi.common.AssetAccessException;

public interface AssetSearcher {

	public AssetSearchResult search(Query q) throws AssetAccessException;

}
