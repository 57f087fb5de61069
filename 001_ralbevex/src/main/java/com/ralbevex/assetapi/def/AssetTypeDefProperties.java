package com.ralbevex.assetapi.def;

/**
 * Asset type definition properties
 */
public final class AssetTypeDefProperties {
    /**
     * Every boolean flag starts false until it is set. A new instance therefore reports a type
     * that is not core, not asset maker based, not flex and not previewable, that cannot add
     * subtypes, and that does not require unique names.
     */
    private boolean _isAssetmakerAsset;
    private boolean _isCoreAsset;
    private boolean _canAddSubtypes;
    private boolean _isFlexAsset;
    private boolean _isNameMustUnique;
    private String _assetMakerFilename;

    private String _assetMakerFileData;
    private String _rootDir;
    
    private boolean _canPreview;
	/**
	 * @return true if this asset type can be previewed.
	 */
	public boolean isCanPreview() {
		// Comes from its own setter only; no other flag affects it.
		return _canPreview;
	}

	public void setCanPreview(boolean canPreview) {
		this._canPreview = canPreview;
	}

	/**
	 * Get whether this asset type is a core asset at all
	 * 
	 * @return true if this asset is NOT based on asset maker
	 */
	public boolean getIsCoreAsset() {
		// The core and asset maker flags are stored separately. Setting one never changes the
		// other, so callers must keep them in agreement themselves.
		return _isCoreAsset;
	}

	/**
	 * @param bIsCoreAsset
	 */
	public void setIsCoreAsset(boolean bIsCoreAsset) {
		_isCoreAsset = bIsCoreAsset;
	}

	/**
	 * Are subtypes allowed for this asset type (config options)?
	 * 
	 * @return true if this Asset type is allowed to have subtypes.
	 */
	public boolean getCanAddSubtypes() {
		return _canAddSubtypes;
	}

	/**
	 * @param bCanAddSubtypes
	 */
	public void setCanAddSubtypes(boolean bCanAddSubtypes) {
		_canAddSubtypes = bCanAddSubtypes;
	}

	/**
	 * Was this asset based on assetmaker definitions?
	 * 
	 * @return true if the asset was generated based on another asset's
	 *         definition
	 */
	public boolean getIsAssetmakerAsset() {
		return _isAssetmakerAsset;
	}

	/**
	 * @param bIsAssetmakerAsset
	 */
	public void setIsAssetmakerAsset(boolean bIsAssetmakerAsset) {
		_isAssetmakerAsset = bIsAssetmakerAsset;
	}

	/**
	 * is this part of a flex family
	 * 
	 * @param bIsFlexAsset
	 */

	public void setIsFlexAsset(boolean bIsFlexAsset) {
		_isFlexAsset = bIsFlexAsset;
	}

	/**
	 * is this part of a flex family
	 * 
	 * @return true if this asset is a flex asset
	 */
	public boolean getIsFlexAsset() {
		return _isFlexAsset;
	}

	/**
	 * Does this type insist that all its names be unique?
	 * 
	 * @param bIsNameMustUnique
	 */
	public void setIsNameMustUnique(boolean bIsNameMustUnique) {
		_isNameMustUnique = bIsNameMustUnique;
	}

	/**
	 * Does this type insist that all its names be unique?
	 */
	public boolean getIsNameMustUnique() {
		return _isNameMustUnique;
	}
}
