package com.ralbevex.assetapi.query;

import java.util.Iterator;

/**
 * This class stores the data returned. 
 */
public interface AssetSearchResult extends Iterator<AssetResultRow> {
    /**
     * total number of assets that matches the query
     * @return total number of assets that matches the query
     */
    int getTotal();

    /**
     * Asset count in this result
     * 
     * @return  Asset count in this result
     */
    int getCount();
}
