/*
 * Stand-in for the host class com.openmarket.xcelerate.publish.Render: publishing dependencies of a page; the stand-in renders no pages, so it records none.
 */
package com.openmarket.xcelerate.publish;

import COM.FutureTense.Interfaces.ICS;

public class Render {
	public static void UnknownDeps(ICS ics, String assetType) {
	}
}
