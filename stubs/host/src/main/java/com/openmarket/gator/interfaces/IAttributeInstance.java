/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IAttributeInstance: a flex attribute asset.
 */
package com.openmarket.gator.interfaces;

import COM.FutureTense.Interfaces.IList;

public interface IAttributeInstance {
	int getType();

	String getAssetType();

	void setArgument(String name, String value);

	IList getArguments();

	String getArgument(String name) throws NoSuchFieldException;
}
