/*
 * Stand-in for the host class com.openmarket.assetmaker.asset.AMAsset: asset types made from a
 * descriptor (its name is their logic).
 */
package com.openmarket.assetmaker.asset;

import java.util.Vector;

import COM.FutureTense.Interfaces.ICS;

public class AMAsset {
	public static String LoadDescriptorFile(ICS ics, String type) {
		throw new UnsupportedOperationException("stand-in: issue 12");
	}

	public static String GenPropertyList(ICS ics, String type, String sections) {
		throw new UnsupportedOperationException("stand-in: issue 12");
	}

	public static int Install(ICS ics, Vector<String> list, String defdir, String acl, boolean b, String type) {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}
}
