/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IAttributeManager: the manager of a flex attribute type.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.basic.interfaces.AssetException;

public interface IAttributeManager {
	IPresentationObject getPresentationObject(String attributeId) throws AssetException;

	/** The id of the attribute of that name (or the name of the attribute of that id). */
	String locate(String nameOrId) throws AssetException;
}
