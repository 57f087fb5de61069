/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.WebRootsManager: the root URL of each
 * web root (table WebRoots).
 */
package com.openmarket.xcelerate.asset;

import java.sql.SQLException;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class WebRootsManager {
	public WebRootsManager(ICS ics) {
	}

	/** The root URL of the named web root, or null when there is none. */
	public String getWebRoot(String name) throws SQLException {
		RowList r = Database.query("SELECT rooturl FROM WebRoots WHERE name=?", name);
		return r.hasData() ? RowList.text(r.getCell(0, 0)) : null;
	}
}
