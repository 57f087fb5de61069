/*
 * Stand-in for the host class com.ralbevex.search.util.AssetIndexSourceConfigHandler: records
 * whether search indexing is on for an asset type.
 */
package com.ralbevex.search.util;

import java.sql.SQLException;

import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.ICS;

public class AssetIndexSourceConfigHandler {
	public AssetIndexSourceConfigHandler(ICS ics) {
	}

	public boolean manageAssetTypeIndex(String assetType, String action) {
		try {
			Database.update("MERGE INTO SearchIndexConfig (assettype, action) KEY (assettype) VALUES (?,?)", assetType,
					action);
			return true;
		} catch (SQLException e) {
			return false;
		}
	}
}
