package com.ralbevex.assetapi.data;

import com.ralbevex.assetapi.common.AssetAccessException;

import java.util.List;

/**
 * MutableAssetData is AssetData that can be updated(i.e changes to which can be stored
 * back in the datastore). It provides suitable mutator methods.
 *
 */
public interface MutableAssetData extends AssetData {
    /**
     * Sets the values for attributes corresponding to the list of AttributeDatas provided.
     * @param datas    A list of AttributeData.
     */
    void setAttributeData(List<AttributeData> datas);


    /**
     * Add a single AttrubuteData.
     *
     * @param data    An AttrubuteData to be added.
     */
    void addAttributeData(AttributeData data);


    /**
     * Remove the provided AttributeData.
     * @param attName   Name of attribute whose data is to be removed.
     */
    void removeAttributeData(String attName);


    /**
     * Set parents of this asset data.
     *
     * @param parents   List of AssetIds that are parents of this AssetData.
     */
    void setParents(List<AssetId> parents) throws AssetAccessException;


    /**
     * Set associations of this AssetData with Assets whose AssetIds are provided.
     *
     * @param attName   Name of ASS_TYPE attribute whose associations are to be added.
     * @param targets   List of AssetIds that are to be associated with this AssetData.
     */
    void addAssociation(String attName, List<AssetId> targets);


    /**
     * Set associations of this AssetData with Assets whose AssetIds are provided.
     * This is similar to #addAssociation(List<AssetId>) except the ASS_TYPE attribute
     * targets are fully replaced by the values provided.
     * @param assName    Name of ASS_TYPE attribute whose associations are to be set.
     * @param targets   List of AssetIds that are to be associated with this AssetData..
     * @see #addAssociation(String, List)
     */
    void setAssociation(String assName, List<AssetId> targets);
}
