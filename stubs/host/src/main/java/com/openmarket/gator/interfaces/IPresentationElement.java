/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IPresentationElement: an element of an attribute editor definition.
 */
package com.openmarket.gator.interfaces;

import java.util.Set;

import COM.FutureTense.Interfaces.IList;

public interface IPresentationElement {
	Set<String> getAttributeNames();

	String getElementName();

	String getAttributeValue(String name);

	int getChildrenCount();

	IPresentationElement getChild(int i);

	IList getChildValueList(String name);
}
