/*
 * Stand-in for the host class com.openmarket.xcelerate.startmenu.StartMenu: the start-menu items.
 */
package com.openmarket.xcelerate.startmenu;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.interfaces.IStartMenuItem;

import COM.FutureTense.Interfaces.ICS;

public class StartMenu {
	public StartMenu(ICS ics) {
	}

	public IStartMenuItem[] getMatchingItems(String itemType, String assetType, String subtype, String siteId,
			String x, boolean a, boolean b, boolean c) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 5");
	}
}
