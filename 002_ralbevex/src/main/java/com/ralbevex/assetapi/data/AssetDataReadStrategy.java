package com.ralbevex.assetapi.data;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.common.AssetNotExistException;
import com.ralbevex.assetapi.query.Query;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.List;

/**
 * Read strategy for the asset data read from database.
 */
public interface AssetDataReadStrategy {

    /**
     * Read data from database based on a query
     */
    Iterable<MutableAssetData> read(Query query) throws AssetAccessException;

    /**
     * Read a bunch of assets from database.
     */
    Iterable<MutableAssetData> read(List<AssetId> ids) throws AssetAccessException, AssetNotExistException;

    /**
     * Read the data for an asset.
     * 
     * @param asset
     *            the asset instance
     * @param id
     *            the id of the asset
     * @return an asset data object
     * @throws AssetAccessException
     */
    MutableAssetData read(IAsset asset, AssetId id) throws AssetAccessException;

    /**
     * Read attributes from database.
     * 
     * @param id
     *            the id of the asset
     * @param attributeNames
     *            the names of the attributes that to be read out from database
     * @return the asset data. all the data can be null except the attributes
     *         specified by attributeNames.
     */
    MutableAssetData readAttributes(AssetId id, List<String> attributeNames) throws AssetAccessException,
            AssetNotExistException;

}
