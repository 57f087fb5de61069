/*
 * Stand-in for the host class com.openmarket.gator.common.RelationshipMap: the relationships of the
 * assets of a flex type.
 */
package com.openmarket.gator.common;

import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class RelationshipMap {
	public RelationshipMap(ICS ics, String type) {
	}

	public IList get(String assetId) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
