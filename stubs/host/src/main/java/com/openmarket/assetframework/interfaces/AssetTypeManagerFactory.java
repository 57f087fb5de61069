/*
 * Stand-in for the host class com.openmarket.assetframework.interfaces.AssetTypeManagerFactory.
 */
package com.openmarket.assetframework.interfaces;

import com.openmarket.assetframework.assettypemanager.AssetTypeManager;

import COM.FutureTense.Interfaces.ICS;

/**
 * Returns a new AssetTypeManager on each call.
 */
public class AssetTypeManagerFactory {
	public static IAssetTypeManager getATM(ICS ics) {
		return new AssetTypeManager(ics);
	}
}
