/*
 * Stand-in for the host class com.openmarket.xcelerate.common.MapValues: a template's or element's
 * keyed values per site (key, site, type, value), kept in table ElementMap.
 */
package com.openmarket.xcelerate.common;

import java.sql.SQLException;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.IList;

public class MapValues {
	private final RowList rows = new RowList("key", "site", "type", "value");

	public void setKey(long siteId, String key, String type, String value) {
		rows.addRow(key, String.valueOf(siteId), type, value);
	}

	/** The rows: columns key, site, type and value. */
	public IList getAll() {
		return rows;
	}

	public static MapValues load(long owner) throws SQLException {
		MapValues v = new MapValues();
		RowList r = Database.query("SELECT siteid, mkey, mtype, mvalue FROM ElementMap WHERE ownerid=? ORDER BY nrank", owner);
		for (int i = 0; i < r.numRows(); i++)
			v.setKey(((Number) r.getCell(0, i)).longValue(), (String) r.getCell(1, i), (String) r.getCell(2, i),
					(String) r.getCell(3, i));
		return v;
	}

	public void save(long owner) throws SQLException {
		Database.update("DELETE FROM ElementMap WHERE ownerid=?", owner);
		for (int i = 0; i < rows.numRows(); i++)
			Database.update("INSERT INTO ElementMap (ownerid, nrank, siteid, mkey, mtype, mvalue) VALUES (?,?,?,?,?,?)", owner,
					i + 1, Long.valueOf((String) rows.getCell(1, i)), rows.getCell(0, i), rows.getCell(2, i),
					rows.getCell(3, i));
	}
}
