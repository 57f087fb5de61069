/*
 * Declares revision tracking for assets: checking lists of assets out and in, listing an asset's
 * version numbers, and reading all of its revisions or one by version.
 */
package com.ralbevex.assetapi.data;

import com.ralbevex.assetapi.common.AssetAccessException;

import java.util.List;

public interface RevisionTrackingManager {
    void checkOut(List<AssetId> assets) throws AssetAccessException;
    void checkIn(List<AssetId> assets) throws AssetAccessException;
    /**
     * Variant of checkIn that also receives a user name.
     */
    void checkIn(List<AssetId> assets, String user) throws AssetAccessException;
    List<AssetData> getAll(AssetId assetId) throws AssetAccessException;
    List<Integer> getVersions(AssetId assetId) throws AssetAccessException;
    AssetData get(AssetId assetId, int version) throws AssetAccessException;
}
