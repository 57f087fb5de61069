/*
 * Stand-in for the host class com.openmarket.xcelerate.association.AssocNamedManager: the store of named association definitions.
 */
package com.openmarket.xcelerate.association;

import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.Interfaces.ICS;

public class AssocNamedManager {
	public AssocNamedManager(ICS ics) {
	}

	public void save(AssocNamed assoc) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}
}
