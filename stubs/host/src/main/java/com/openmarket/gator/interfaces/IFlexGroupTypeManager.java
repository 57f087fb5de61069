/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IFlexGroupTypeManager: the registry of flex parent types.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.basic.interfaces.AssetException;

public interface IFlexGroupTypeManager {
	String getTemplateType(String type) throws AssetException;

	void add(String type, String parentDefType, String attributeType, String filterType) throws AssetException;
}
