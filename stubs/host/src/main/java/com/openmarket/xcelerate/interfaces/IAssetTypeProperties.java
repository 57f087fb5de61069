/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IAssetTypeProperties: the flags of an asset type.
 */
package com.openmarket.xcelerate.interfaces;

public interface IAssetTypeProperties {
	boolean IsCoreAssetType();

	boolean IsAssetMakerAsset();

	boolean CanAddSubtypes();

	boolean IsFlexAsset();

	boolean NameMustBeUnique();

	boolean CanPreview();
}
