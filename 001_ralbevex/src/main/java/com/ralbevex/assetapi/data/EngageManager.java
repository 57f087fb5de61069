package com.ralbevex.assetapi.data;

import com.ralbevex.assetapi.common.AssetAccessException;

import java.util.List;

/**
 * EngageManager manages Engagement module related data.
 *
 */
public interface EngageManager {
    /**
     * Returns a visitor context for the current visitor.
     * @return   Returns a visitor context for the current visitor.
     */
    VisitorContext getVisitorContext() throws AssetAccessException;


    /**
     * Returns a visitor context for the visitor with id specified.
     * @param vid    Id of visitor account.
     * @return   Returns a visitor context for the visitor specified.
     */
    VisitorContext getVisitorContext(String vid) throws AssetAccessException;


    /**
     * Returns a list of Segment ids that specified visitor
     * belongs to.
     *
     * @param vc   Visitor context.
     * @return   Returns a list of Segments that specified visitor
     * belongs to.
     * 
     */
    List<AssetId> getSegmentIdsFor(VisitorContext vc) throws AssetAccessException;


    /**
     * Returns a list of Segments that specified visitor
     * belongs to.
     *
     * @param vc   Visitor context.
     * @return   Returns a list of Segments that specified visitor
     * belongs to.
     * @see #getSegmentIdsFor(VisitorContext)
     */
    List<String> getSegmentsFor(VisitorContext vc) throws AssetAccessException;


    /**
     * Assigns specified visitor to a Segment.
     *
     * @param vc   Visitor context.
     * @param seg   Name of the Segment visitor must be assigned.
     */
    void setSegmentsFor(VisitorContext vc, String seg) throws AssetAccessException;


    /**
     * Assigns specified visitor to a Segments specified in segNames.
     *
     * @param vc   Visitor context.
     * @param segNames    Names of Segments visitor must be assigned.
     */
    void setSegmentsFor(VisitorContext vc, List<String> segNames) throws AssetAccessException;


    /**
     * Returns a list of Assets of specified type that
     * are recommended given a VisitorContext.
     *
     * @param vc   Visitor context.
     * @param type    Return assets of specified type.
     * @param count    Return only count number of Assets.
     * @return   Returns recommended assets.
     */
    List<RecommendedAssetId> getRecommendedAssets(VisitorContext vc, String type, int count, List<AssetId> excludeIds) throws AssetAccessException;

    
    /**
     * get the effective rating for an asset. that is, the manual rating if there is one, or a recommendation 
     * if one is avialable.
     * @param vc the visitor context
     * @return a rating of -3 to +3, or 1000 if no rating is available. 
     */
    int getEffectiveRating (VisitorContext vc, AssetId assetId, StringBuilder reason) throws AssetAccessException;
}
