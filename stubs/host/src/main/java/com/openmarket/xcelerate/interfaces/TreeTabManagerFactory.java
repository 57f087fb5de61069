/*
 * Stand-in for the host class com.openmarket.xcelerate.interfaces.TreeTabManagerFactory: the admin tree tabs.
 */
package com.openmarket.xcelerate.interfaces;

import com.openmarket.xcelerate.treetab.TreeTabManager;

import COM.FutureTense.Interfaces.ICS;

public class TreeTabManagerFactory {
	public static ITreeTabManager make(ICS ics) {
		return new TreeTabManager(ics);
	}
}
