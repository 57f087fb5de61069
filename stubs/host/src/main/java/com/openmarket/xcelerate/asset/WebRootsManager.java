/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.WebRootsManager: the root URL of each
 * web root.
 */
package com.openmarket.xcelerate.asset;

import COM.FutureTense.Interfaces.ICS;

public class WebRootsManager {
	public WebRootsManager(ICS ics) {
	}

	public String getWebRoot(String name) {
		throw new UnsupportedOperationException("stand-in: issue 7");
	}
}
