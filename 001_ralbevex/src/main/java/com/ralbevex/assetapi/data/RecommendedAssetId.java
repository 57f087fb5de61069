package com.ralbevex.assetapi.data;

/**
 * A recommended Asset that is identified by {@link AssetId AssetId} also has a confidence level and 
 * a rating along with reason associated with it.
 *
 */
public interface RecommendedAssetId extends AssetId {
    /**
     * @return   A Rating for this recommendation from 0(lowest) to 5(highest).
     */
    int getRating();


    /**
     * @return   A confidence of recommendation from 0(lowest) to 100(highest).
     */
    int getConfidencePercentage();


    /**
     * @return   A descriptive reason for choosing this Asset.
     */
    String getReason();
}
