/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IFlexTemplateTypeManager: the registry of flex definition types.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.basic.interfaces.AssetException;

public interface IFlexTemplateTypeManager {
	String getTemplateType(String type) throws AssetException;

	void add(String type, String parentDefType, String attributeType, String filterType) throws AssetException;
}
