/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IFlexFilterInstance: a flex filter asset.
 */
package com.openmarket.gator.interfaces;

import COM.FutureTense.Interfaces.IList;

public interface IFlexFilterInstance {
	IList getArguments();

	void setArguments(IList arguments) throws NoSuchFieldException;
}
