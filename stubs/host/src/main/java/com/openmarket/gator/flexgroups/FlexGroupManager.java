/*
 * Stand-in for the host class com.openmarket.gator.flexgroups.FlexGroupManager: the manager of a flex parent type.
 */
package com.openmarket.gator.flexgroups;

import com.openmarket.gator.common.BaseFlexManager;
import com.openmarket.gator.interfaces.IFlexGroupManager;

import COM.FutureTense.Interfaces.ICS;

public class FlexGroupManager extends BaseFlexManager implements IFlexGroupManager {
	public FlexGroupManager(ICS ics, String type) {
		super(ics, type);
	}
}
