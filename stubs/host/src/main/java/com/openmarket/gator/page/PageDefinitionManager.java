/*
 * Stand-in for the host class com.openmarket.gator.page.PageDefinitionManager: the manager of the PageDefinition type.
 */
package com.openmarket.gator.page;

import com.openmarket.gator.common.BaseFlexDefManager;

import COM.FutureTense.Interfaces.ICS;

public class PageDefinitionManager extends BaseFlexDefManager {
	public PageDefinitionManager(ICS ics, String type) {
		super(ics, type);
	}
}
