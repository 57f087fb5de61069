package com.ralbevex.assetapi.def;

import java.util.List;

/**
 * Asset Association Description Interface Encapsulates all the information
 * needed to understand an Asset association.
 */
public interface AssetAssociationDef {

	/**
	 * Name used for an association that has no name of its own.
	 */
	String UnnamedAssociationName = "-"; //$NON-NLS-1$

	/**
	 * @return the name of this association def
	 */
	public String getName();

	/**
	 * Sets the name of this association def
	 * 
	 * @param name
	 *            the name of this association def
	 */
	public void setName(String name);

	/**
	 * @return the description of this association def
	 */
	public String getDescription();

	/**
	 * Sets the description of this association def
	 * 
	 * @param description
	 *            the description of this association def
	 */
	public void setDescription(String description);

	/**
	 * Returns the list of legal asset types associated with this object
	 * 
	 * @return an ArrayList (String) of legal asset types. <b>IMPORTANT:</b>They
	 *         must be of the same type searched for.
	 */
	public List<String> getLegalChildAssetTypes();

	/**
	 * Sets the list of legal asset types allowed as children for this asset.
	 * 
	 * @param legalAssetTypes
	 *            List of Strings that match the asset types legal as children
	 *            for this one.
	 */
	public void setLegalChildAssetTypes(List<String> legalAssetTypes);

	/**
	 * Returns the associated CHILD asset type
	 * 
	 * @return the name of the associated attribute type.
	 */
	public String getChildAssetType();

	/**
	 * Sets the associated CHILD asset type for this attribute.
	 * 
	 * @param def
	 *            the name of the associated attribute type.
	 */
	public void setChildAssetType(String def);

	/**
	 * Returns the subtypes for this asset type
	 * 
	 * @return the list of subtype names that apply to this asset type
	 */
	public List<String> getSubTypes();

	/**
	 * Sets the SubTypes for this DAE type
	 * 
	 * @param subtypes
	 *            the String names of this dae type subtypes
	 */
	public void setSubTypes(List<String> subtypes);

	/**
	 * Retrieve the association's dependency type
	 */
	public DependencyTypeEnum getDependencyType();

	/**
	 * Stores the value that getDependencyType returns. DependencyTypeEnum has four constants:
	 * EXACT, EXISTS, NONE and GREATER. The association's dependency type is kept apart from the
	 * child asset type, the legal child types and the multiple flag, so setting this value changes
	 * none of them.
	 */
	public void setDependencyType(DependencyTypeEnum depType);

	/**
	 * Describes whether this association is to multiple members or only to one
	 * member of a LIST or STUCT subclass
	 * 
	 * @param isMultiple
	 */
	public void setMultiple(boolean isMultiple);

	/**
	 * 
	 * @return whether this association is to multiple members or only to one
	 *         member of a LIST or STRUCT subclass
	 */
	public boolean isMultiple();
}
