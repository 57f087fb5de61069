/*
 * Stand-in for the host class com.openmarket.gator.common.RelationshipMap: the relationships of the
 * assets of a flex type (table Relationships).
 */
package com.openmarket.gator.common;

import java.sql.SQLException;

import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class RelationshipMap {
	public RelationshipMap(ICS ics, String type) {
	}

	/** The asset's relationships: columns relationshipid, assettype, assetid, confidence. */
	public IList get(String assetId) throws AssetException {
		try {
			return FlexExtras.relationships(Long.parseLong(assetId));
		} catch (SQLException | NumberFormatException e) {
			throw new AssetException(e);
		}
	}
}
