/*
 * Stand-in for the host class com.openmarket.xcelerate.commands.AssetDispatcher: installs new
 * asset types whose tables the AssetMaker elements have made.
 */
package com.openmarket.xcelerate.commands;

import java.sql.SQLException;

import com.openmarket.xcelerate.asset.AssetType;
import com.openmarket.xcelerate.util.TableRow;

import COM.FutureTense.CS.Context;
import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;

public class AssetDispatcher {
	/**
	 * Installs the type TYPE: its tables get the upload folder DIR and the ACLs ACL, and its flags
	 * (a flex asset or parent type can be previewed). errno -101 when the type or its table is missing.
	 */
	public static void Install(ICS ics, FTValList args) {
		String type = args.getValString("TYPE");
		try {
			if (AssetType.Load(ics, type) == null || !Database.tableExists(type)) {
				TableRow.fail(ics, Context.ERR_NO_ROWS, "asset type " + type + " has no table");
				return;
			}
			String dir = args.getValString("DIR");
			Database.update("UPDATE SystemInfo SET defdir=?, acl=? WHERE tblname IN (?,?)",
					dir == null ? null : dir.replace('\\', '/'), args.getValString("ACL"), type, type + "_Mungo");
			boolean preview = Database.query("SELECT assettype FROM FlexAssetTypes WHERE assettype=?"
					+ " UNION SELECT assettype FROM FlexGroupTypes WHERE assettype=?", type, type).hasData();
			Database.update("MERGE INTO AssetTypeProperties (assettype, coretype, subtypes, uniquename, preview)"
					+ " KEY (assettype) VALUES (?,'F','F','F',?)", type, preview ? "T" : "F");
		} catch (SQLException e) {
			TableRow.fail(ics, Context.ERR_FAILED, e.getMessage());
		}
	}
}
