/*
 * Stand-in for the host class com.openmarket.gator.interfaces.FlexTypeManagerFactory: the
 * registries of the types of flex families.
 */
package com.openmarket.gator.interfaces;

import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.Interfaces.ICS;

public class FlexTypeManagerFactory {
	public static IFlexTemplateTypeManager getFlexTemplateTypeManager(ICS ics) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}

	public static IFlexAssetTypeManager getFlexAssetTypeManager(ICS ics) {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}

	public static IFlexGroupTypeManager getFlexGroupTypeManager(ICS ics) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}

	public static IFlexFilterTypeManager getFlexFilterTypeManager(ICS ics) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}

	public static IFlexGroupTemplateTypeManager getFlexGroupTemplateTypeManager(ICS ics) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}
}
