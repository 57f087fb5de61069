/*
 * Stand-in for the host class com.openmarket.xcelerate.common.DimensionSupportManagerFactory: hands out the dimension managers of a context.
 */
package com.openmarket.xcelerate.common;

import com.ralbevex.mda.DimensionManager;
import com.ralbevex.mda.DimensionableAssetManager;

import COM.FutureTense.Interfaces.ICS;

public class DimensionSupportManagerFactory {
	private final ICS ics;

	private DimensionSupportManagerFactory(ICS ics) {
		this.ics = ics;
	}

	public static DimensionSupportManagerFactory getInstance(ICS ics) {
		return new DimensionSupportManagerFactory(ics);
	}

	public DimensionManager getDimensionManager() {
		return new DimensionManagerImpl(ics);
	}

	public DimensionableAssetManager getDimensionableAssetManager() {
		return new DimensionableAssetManagerImpl(ics);
	}
}
