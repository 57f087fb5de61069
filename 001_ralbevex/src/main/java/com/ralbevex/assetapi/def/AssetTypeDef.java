package com.ralbevex.assetapi.def;

import java.util.List;

/**
 * Asset type definition interface Encapsulates all the information needed to
 * understand an Asset type. List of valid Attribute Types that can be part of
 * DAE names, plural of DAE names (for user view), and descriptions
 */
public interface AssetTypeDef {


	/**
	 * Name of DAE type
	 * 
	 * @return the name of this DAE type
	 */
	public String getName();

	/**
	 * Descriptive text of DAE type
	 * 
	 * @return the description text for this DAE type
	 */
	public String getDescription();

	/**
	 * Name of subtype of a particular DAE type
	 * 
	 * @return the name of this DAE subtype
	 */
	public String getSubtype();

	/**
	 * Plural version of DAE type
	 * 
	 * @return the plural name of this DAE type
	 */
	public String getPlural();

	/**
	 * @return true if this asset is a child of any other assets
	 */
	public boolean getCanBeChild();

	/**
	 * Array of the DAE type attribute objects
	 * 
	 * @return the attributes of this DAE type
	 */
	public List<AttributeDef> getAttributeDefs();

	/**
	 * Return a specific attribute for a given asset type
	 * 
	 * @param attributeName
	 *            name of asset type attribute to locate
	 * @param deep
	 *            performs a deep search through subtypes to find attribute name
	 * @return a reference to the desired AtributeDef object when
	 *         MetaAtributeDef exists, null when AttributeDef does not exist
	 */
	public AttributeDef getAttributeDef(String attributeName, boolean deep);

	/**
	 * @return get the properties of this asset type
	 */
	public AssetTypeDefProperties getProperties();

	/**
	 * @return get the List of associations (AssetAssociationDef) for this DAE
	 *         type
	 */
	public List<AssetAssociationDef> getAssociations();

	/**
	 * Get a list of Parent definitions for this Asset type
	 * 
	 * @return get the list of parent definition attributes
	 */
	public List<AttributeDef> getParentDefs();

	/**
	 * Sets the name of this DAE Type.
	 */
	public void setName(String name);

	/**
	 * Sets the description of this DAE Type.
	 */
	public void setDescription(String description);

	/**
	 * Sets the subtype level of this DAE Type.
	 */
	public void setSubtype(String name);

	/**
	 * Sets the plural verion of this DAE Type.
	 */
	public void setPlural(String plural);

	/**
	 * Sets the CanBeChild value for this DAE type.
	 * 
	 * @param canBe
	 */
	public void setCaBeChild(boolean canBe);

	/**
	 * Sets the attributes of this DAE type.
	 */
	public void setAttributeDefs(List<AttributeDef> attributeDefs);

	/**
	 * Sets the properties of this asset type.
	 */
	public void setProperties(AssetTypeDefProperties properties);

	/**
	 * Sets the list of parent definition attributes.
	 */
	public void setParentDefs(List<AttributeDef> parentDefs);

	/**
	 * Sets the List of associations (AssetAssociationDef) for this DAE type.
	 */
	public void setAssociations(List<AssetAssociationDef> associations);
}
