package com.ralbevex.assetapi.data;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.def.AssetTypeDef;

import java.util.List;

/**
 *
 * AssetData allows access to data corresponding to a particular Asset which is hardcoded as defined by model definition.
 */
public interface AssetData {
    /**
     * @return  The id of asset represented by this.
     */
    AssetId getAssetId();

    /**
     * Returns a List of names of attributes contained as data in this asset.
     * @return  A List of names of attributes contained as data in this asset.
     */
    List<String> getAttributeNames();


    /**
     * Returns Type Asset Definition of this AssetData.
     * @return  Asset Definition of this AssetData.
     */
    AssetTypeDef getAssetTypeDef();


    /**
     * Returns AttributeData corresponding to name of attribute specified.
     * Corresponding data is loaded if it was not loaded previously.
     *
     * @param attributeName     Name of Attribute to return corresponding data.
     * @return   AttributeData corresponding to name of attribute specified.
     * @see #getAttributeData(String, boolean)
     */
    AttributeData getAttributeData(String attributeName);


    /**
     * Returns AttributeData corresponding to name of attribute specified.
     * @param attributeName     Name of Attribute to return corresponding data.
     * @param loadData          true if the attribute data is to be fetched from database;
     *                              false otherwise.
     * @return   AttributeData corresponding to name of attribute specified.
     * @see #getAttributeData(String)
     */
    AttributeData getAttributeData(String attributeName, boolean loadData);


    /**
     * @return   Returns actual data values contained by attributes as AttributeData.
     */
    List<AttributeData> getAttributeData();


    /**
     * Returns a list of AssetIds that are associated with this AssetDataASS_TYPE name provided.
     *
     * @param assTypeName   Name of ASS_TYPE whose associations are to be returned.
     * @return    List AssetIds that are associated with this AssetData ASS_TYPE name provided.
     */
    List<AssetId> getAssociatedAssets(String assTypeName);


    /**
     * Returns a list of AssetIds that are parents of this AssetData.
     *
     * @return   List of AssetIds that are parents of this AssetData.
     */
    List<AssetId> getParents() throws AssetAccessException;


    /**
     * Returns a list of AssetIds that are immediate parents of this AssetData.
     *
     * @return    List of AssetIds that are immediate parents of this AssetData.
     */
    List<AssetId> getImmediateParents() throws AssetAccessException;

    /**
     * Returns a list of AssetIds of specific type that are immediate parents of this AssetData.
     *
     * @param ofType  Only return AssetIds that are of this type.
     * @return    List of AssetIds that are immediate parents of this AssetData.
     */
    List<AssetId> getImmediateParents(String ofType) throws AssetAccessException;


    /**
     * Sets the AssetId representing this AssetData.
     * @param assetId   AssetId representing this AssetData.
     */
    void setAssetId(AssetId assetId);
}
