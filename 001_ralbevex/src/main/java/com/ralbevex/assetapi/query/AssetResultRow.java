package com.ralbevex.assetapi.query;

import com.ralbevex.assetapi.data.AssetId;

import java.util.List;

/**
 * This is a single row in the result.
 */
public interface AssetResultRow {

	/**
	 * the id of the row
	 */
	AssetId getId();

	/**
	 * the attributes requested for the row
	 */
    List<String> getAttributeNames();

    /**
     * Retrieve a column for a given attributes
     * @param attrName
     */
    Object getValue(String attrName);
}
