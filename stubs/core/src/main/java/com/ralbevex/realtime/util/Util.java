/*
 * Stand-in for the host class com.ralbevex.realtime.util.Util: asset type names to their ids.
 */
package com.ralbevex.realtime.util;

import java.sql.SQLException;
import java.util.List;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class Util {
	/** The ids in the order of the names; an unknown name gives null. */
	public static String[] toAssetTypeIds(ICS ics, List<String> names) {
		String[] ids = new String[names.size()];
		try {
			for (int i = 0; i < ids.length; i++) {
				RowList r = Database.query("SELECT id FROM AssetType WHERE assettype=?", names.get(i));
				ids[i] = r.hasData() ? RowList.text(r.getCell(0, 0)) : null;
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return ids;
	}
}
