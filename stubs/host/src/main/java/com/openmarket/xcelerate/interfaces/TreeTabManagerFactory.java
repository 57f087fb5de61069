/*
 * Stand-in for the host class com.openmarket.xcelerate.interfaces.TreeTabManagerFactory: the admin tree tabs.
 */
package com.openmarket.xcelerate.interfaces;

import COM.FutureTense.Interfaces.ICS;

public class TreeTabManagerFactory {
	public static ITreeTabManager make(ICS ics) {
		throw new UnsupportedOperationException("stand-in: issue 5");
	}
}
