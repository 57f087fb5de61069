package com.ralbevex.assetapi.data;

/**
 * AssetIds reference specified Assets in the system.
 * As Assets are soft typed, AssetId must cantain both 
 * an internal identifier and type of the Asset.
 *
 */
public interface AssetId {
    /**
     * @return   Internal identifier corresponding to a Asset(instance).
     */
    public long getId();


    /**
     * @return   Returns value indicating the document type of Asset.
     */
    public String getType();
}
