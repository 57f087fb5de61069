/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IFlexAssetTypeManager: the registry of flex asset types and their families.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.Interfaces.IList;

public interface IFlexAssetTypeManager {
	IList listFamilyFor(String type) throws AssetException;

	String getGroupType(String type) throws AssetException;

	String getTemplateType(String type) throws AssetException;

	void add(String type, String parentType, String parentDefType, String attributeType, String filterType)
			throws AssetException;
}
