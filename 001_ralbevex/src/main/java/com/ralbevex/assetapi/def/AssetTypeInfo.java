package com.ralbevex.assetapi.def;

/**
 * Provides basic information about an Asset Type
 * 
 */
public interface AssetTypeInfo {
	
	/**Asset type name
	 * @return Asset type name
	 */
	public String getAssetTypeName();
	/**Description of the asset type
	 * @return  the description text for this DAE type
	 */
	public String getDescription();
	/**
	 * @return Plural version of the asset type
	 */
	public String getPlural();
	
	/**
	 * @return true if indexing is enabled for this asset type
	 */
	public boolean isAssetTypeIndexingEnabled();
}
