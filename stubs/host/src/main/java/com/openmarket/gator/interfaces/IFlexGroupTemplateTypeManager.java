/*
 * Part of the host stand-in (an unnamed host type): the registry of flex parent definition types.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.basic.interfaces.AssetException;

public interface IFlexGroupTemplateTypeManager {
	void add(String type, String attributeType, String filterType) throws AssetException;
}
