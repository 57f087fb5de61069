/*
 * Stand-in for the host class com.openmarket.gator.flexfilters.FlexFilterManager: the manager of a flex filter type.
 */
package com.openmarket.gator.flexfilters;

import com.openmarket.assetframework.complexasset.ComplexAssetManager;

import COM.FutureTense.Interfaces.ICS;

public class FlexFilterManager extends ComplexAssetManager {
	public FlexFilterManager(ICS ics, String type) {
		super(ics, type);
	}
}
