package com.ralbevex.assetapi.def;

import com.ralbevex.assetapi.common.AssetAccessException;

import java.util.List;

/**
 * This interface is used to operate on Asset Type definitions, such as create
 * new asset types or observing existing ones
 */
public interface AssetTypeDefManager {


	/**
	 * Find and read the definition for the named DAE type.
	 * 
	 * @param daeType
	 *            Name of the DAE Type you want to retrieve
	 * @return Reference to a AssetTypeDef object or null if the named type does not
	 *         exist in this definition space.
	 */
	public AssetTypeDef findByName(String siteName, String daeType) throws AssetAccessException;

	/**
	 * Retrieve a list of this type's subtypes
	 * 
	 * @return An ArrayList(String) of DAE Subtypes names
	 */
	public List<String> getSubTypes(String siteName) throws AssetAccessException;

	/**
	 * Retrieve a list of the asset types in this deployment
	 * 
	 * @return An ArrayList(String) of DAE subtype names
	 */
	public List<String> getAssetTypes() throws AssetAccessException;

	/**
	 * Creates a new Asset
	 */
	public void create(AssetTypeDef assetTypeDef) throws AssetAccessException;

	/**
	 * Delete this DAE type from the system
	 */
	public void delete(List<String> assetTypes) throws AssetAccessException;

	/**
	 * @return A new AttributeDef
	 */
	public AttributeDef newAttributeDef();

	/**
	 * @return A newly created AssetTypeDef object
	 */
	public AssetTypeDef newAssetTypeDef();

	/**
	 * @return newly created AssetAssociationDef
	 */
	public AssetAssociationDef newAssociationDef();

	
	/**
	 * Create us in the database an asset type as it was defined through
	 * AssetMaker. Once this is performed, you can then go to the Admin site and
	 * the asset maker interface and find it as if you had created it through
	 * said interface. Name and Description cannot be null or of length 0!
	 * 
	 * @param name
	 *            Name of the new DAE entity (I.E. Pr_Product)
	 * @param description
	 *            Description of the new entity (I.E. "Product Type")
	 * @param fileData
	 *            Data stream containing asset maker definitions to create this
	 *            asset type of
	 * @param overRide
	 *            if an asset with this name already exists, delete its
	 *            definition and create anew
	 * @param includeSubtypes
	 *            need a direct subtype of this asset type
	 * @return true if the asset was created, false if it already existed.
	 */
	public boolean createAssetMakerAssetType(String name, String description,
			String fileData, boolean overRide, boolean includeSubtypes)
			throws AssetAccessException;

	/**
	 * Create the flex assets of a particular family
	 * 
	 * @param fad
	 *            -- Description of the flex assets as defined in the domain
	 *            model to be created
	 * @return resultant flex asset family created
	 */

	public boolean createFlexFamily(FlexAssetFamilyInfo fad)
			throws AssetAccessException;

	/**
	 * Add in an association to the asset
	 * 
	 * @param daeTypeName
	 *            Name of the data asset to enter this obe.g. ProductAsset
	 * @param templateSubType
	 *            of this asset's creationg
	 * @param attributeName
	 *            the name of this DepABLE attribute OR direct Dep!
	 * @param name
	 * @param associatedAssetType
	 *            the asset type to associate
	 * @param setMultiple
	 *            when true part of a list or struct
	 * @param legalAssetTypes
	 *            List of LEGAL asset types that can be in this dependency
	 * @throws AssetAccessException
	 */
	public boolean addAssociation(String daeTypeName, String templateSubType,
			String attributeName, String name, String associatedAssetType,
			boolean setMultiple, List<String> legalAssetTypes)
			throws AssetAccessException;
}
