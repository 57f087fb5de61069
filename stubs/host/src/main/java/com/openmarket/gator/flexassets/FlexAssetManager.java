/*
 * Stand-in for the host class com.openmarket.gator.flexassets.FlexAssetManager: the manager of a flex asset type.
 */
package com.openmarket.gator.flexassets;

import com.openmarket.gator.common.BaseFlexManager;

import COM.FutureTense.Interfaces.ICS;

public class FlexAssetManager extends BaseFlexManager {
	public FlexAssetManager(ICS ics, String type) {
		super(ics, type);
	}
}
