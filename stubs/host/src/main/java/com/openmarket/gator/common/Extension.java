/*
 * Stand-in for the host class com.openmarket.gator.common.Extension: the <type>_Extension table of
 * a flex type, which names the rating rule set (a RuleManager id) of an asset (ownerid). The table
 * is made when a first row is written.
 */
package com.openmarket.gator.common;

import java.sql.SQLException;
import java.util.Arrays;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.util.TypeTables;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class Extension {
	private final ICS ics;
	private final String table;

	public Extension(ICS ics, String type) {
		this.ics = ics;
		this.table = type + "_Extension";
	}

	/** Removes the owner's row. */
	public void clearRow(String ownerId) throws AssetException {
		try {
			if (Database.tableExists(table))
				Database.update("DELETE FROM " + table + " WHERE ownerid=?", Long.valueOf(ownerId));
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	public String getTableName() {
		return table;
	}

	/** The id of the owner's rule set, or null. */
	public String getRulesetId(long ownerId) throws SQLException {
		if (!Database.tableExists(table))
			return null;
		RowList r = Database.query("SELECT rulesetid FROM " + table + " WHERE ownerid=?", ownerId);
		return r.hasData() ? RowList.text(r.getCell(0, 0)) : null;
	}

	/** Names the owner's rule set. */
	public void setRow(long ownerId, String rulesetId) throws SQLException {
		if (!Database.tableExists(table)
				&& TypeTables.create(ics, table, Arrays.asList("ownerid BIGINT PRIMARY KEY", "rulesetid BIGINT"), null, null) < 0)
			throw new SQLException(ics.GetVar("errdetail1"));
		Database.update("MERGE INTO " + table + " (ownerid, rulesetid) KEY (ownerid) VALUES (?,?)", ownerId, Long.valueOf(rulesetId));
	}
}
