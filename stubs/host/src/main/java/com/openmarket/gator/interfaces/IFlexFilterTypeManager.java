/*
 * Part of the host stand-in (an unnamed host type): the registry of flex filter types.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.basic.interfaces.AssetException;

public interface IFlexFilterTypeManager {
	void add(String type, String attributeType) throws AssetException;
}
