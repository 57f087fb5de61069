/*
 * Stand-in for the host class com.openmarket.gator.flexgrouptemplates.FlexGroupTemplateManager: the manager of a flex parent definition type.
 */
package com.openmarket.gator.flexgrouptemplates;

import com.openmarket.gator.common.BaseFlexDefManager;
import com.openmarket.gator.interfaces.IFlexGroupTemplateManager;

import COM.FutureTense.Interfaces.ICS;

public class FlexGroupTemplateManager extends BaseFlexDefManager implements IFlexGroupTemplateManager {
	public FlexGroupTemplateManager(ICS ics, String type) {
		super(ics, type);
	}
}
