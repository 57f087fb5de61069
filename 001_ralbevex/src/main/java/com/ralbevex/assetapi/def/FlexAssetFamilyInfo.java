package com.ralbevex.assetapi.def;

/**
 * Provides basic information about a Flex Asset family containing data asset types
 * and attribute types for each of the defined domain model entities (
 * FlexParent, FlexDef, FlexAttribute, and FlexFilter)
 * 
 */
public interface FlexAssetFamilyInfo {
	
	/**Descriptive text for this flex attribute
	 * @return AssetTypeInfo for the attribute 
	 */
	public AssetTypeInfo getFlexAttributeInfo();
    
    /**Descriptive text for this flex parent definition
	 * @return AssetTypeInfo for the parent definition 
	 */
    public AssetTypeInfo getFlexParentDefInfo() ;
    
    /**Descriptive text for this flex attribution definition
	 * @return AssetTypeInfo for the flex attribution definition 
	 */
    public AssetTypeInfo getFlexDefInfo();
    
    /**Descriptive text for this flex parent asset generated from parent definition
	 * @return AssetTypeInfo for the flex parent asset generated from parent definition 
	 */
    public AssetTypeInfo getFlexParentInfo();
    
    /**Descriptive text for this flex asset generated from attribution definition
	 * @return AssetTypeInfo for the flex asset generated from attribution definition
	 */
    public AssetTypeInfo getFlexAssetInfo();
    
    /**Descriptive text for this flex filter asset generated from attribution definition
	 * @return AssetTypeInfo for the filter asset generated from attribution definition
	 */
    public AssetTypeInfo getFlexFilterInfo();
}
