package com.ralbevex.assetapi.data;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.common.AssetNotExistException;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.query.Query;

import java.util.List;

/**
 * AssetDataManager is used to perform CRUD operations on AssetData and its constituents.
 */
public interface AssetDataManager {
    
    /**
     * Executes the specified query and returns ReadableAssetData.
     *
     * @param query    A Query to search and return results.
     * @return         A collection of AssetData from the database.
     *
     * @see #readForUpdate(Query)
     */

    Iterable<AssetData> read(Query query) throws AssetAccessException;


    /**
     * Executes the specified query and returns Updateable AssetData.
     *
     * @param query    A Query to search and return results.
     * @return         A collection of MutableAssetData from the database.
     *
     * @see #read(Query)
     */
    Iterable<MutableAssetData> readForUpdate(Query query) throws AssetAccessException;



    /**
     * Searches for and returns the Read only AssetData given a list
     * of AssetIds.
     *
     * @param ids    List of AssetIds of Assets to be read.
     * @return       A collection of AssetData from the database.
     *
     * @see #readForUpdate(List)
     */
    Iterable<AssetData> read(List<AssetId> ids) throws AssetAccessException, AssetNotExistException;


    /**
     * Searches for and returns the Updatable MutableAssetData given a list
     * of AssetIds.
     *
     * @param ids    List of AssetIds of Assets to be read.
     * @return       A collection of MutableAssetData from the database.
     *
     * @see #read(List)
     */
    Iterable<MutableAssetData> readForUpdate(List<AssetId> ids) throws AssetAccessException, AssetNotExistException;


    /**
     * Searches for and returns the Read only AssetData given only the
     * required attributes.
     *
     * @param assetId    AssetId of Asset to be read.
     * @param attribiteNames   List of attribute names required for reading.
     * @return       The AssetData read from the database.
     *
     * @see #read(List)
     */
    AssetData readAttributes(AssetId assetId, List<String> attribiteNames) throws AssetAccessException, AssetNotExistException;


    /**
     * Inserts the List of AssetData into the database.
     *
     * @param assets   A collection of AssetData to be added.
     */
    void insert(List<AssetData> assets) throws AssetAccessException;


    /**
     * Updates the background database corresponding to list updatable Assets.
     *
     * @param assets   A collection of AssetData to be updated.
     */
    void update(List<AssetData> assets) throws AssetAccessException;

    
    /**
     * Updates the background database corresponding to list updatable Assets with associations included in update.
     *
     * @param assets   A collection of AssetData to be updated.
     * @param updateAssoc   When true, association details will also be updated, otherwise it behaves same as #update(List<AssetData>).
     */
    void update(List<AssetData> assets, boolean updateAssoc) throws AssetAccessException;


    /**
     * Deletes Asset data corresponding to list of AssetsIds provided.
     * @param assets   A collection of AssetId to be deleted from the database.
     */
    void delete(List<AssetId> assets) throws AssetAccessException;

    /**
     * @param name   Name of actual attribute whose value is provided.
     * @param type   Type associated with the attribute.
     * @param value  Value of the attribute.
     * @return   AttributeData with document type corresponding to value.
     */
    AttributeData newAttributeData(String name, String type, String value);
    
    /**
     * This is a separate method from newAttributeData(String, String, String) with the same
     * parameters, so every implementation must provide both.
     */
    AttributeData newAttribiteData(String name, String type, String value);

    /**
     * @param attDef   AttributeDefinition for the attribute whose value is provided.
     * @return   AttributeData with document type corresponding to value.
     */
    AttributeData newAttributeData(AttributeDef attDef);
    
    
    /**
     * Creates and returns a new AssetData associating it to the parent provided.
     */
    AssetData newAssetData(String ofType, AssetData parent);

    
    /**
     * Unlike newAssetData(String, AssetData), this returns MutableAssetData and may throw
     * AssetAccessException. Passing a bare null as the second argument to newAssetData will not
     * compile, because both String and AssetData accept it; cast the null to pick an overload.
     */
    MutableAssetData newAssetData(String ofType, String uuid) throws AssetAccessException;
}
