/*
 * Part of the host stand-in (no host counterpart): the lists an engage or flex asset keeps beside
 * its row, one table each (see host-schema.sql), rows in order (nrank) under the owner's id, and
 * the key maps (RulesetMap) kept in RulesetMaps. A list column is kept in the table column of the
 * same place in cols.
 */
package com.openmarket.gator.common;

import java.sql.SQLException;
import java.util.Collections;

import com.openmarket.visitor.interfaces.RulesetMap;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.IList;

public final class AssetLists {
	private AssetLists() {
	}

	/** The owner's rows of the table, as text under the list's column names. */
	public static RowList load(String table, long owner, String[] cols, String... names) throws SQLException {
		RowList r = Database.query("SELECT " + String.join(", ", cols) + " FROM " + table
				+ " WHERE ownerid=? ORDER BY nrank", owner);
		RowList ret = new RowList(names);
		for (int i = 0; i < r.numRows(); i++) {
			Object[] row = new Object[names.length];
			for (int c = 0; c < names.length; c++)
				row[c] = RowList.text(r.getCell(c, i));
			ret.addRow(row);
		}
		return ret;
	}

	/** The rows of a list under the named columns, as text; a column the list lacks throws. */
	public static RowList copy(IList list, String... names) throws NoSuchFieldException {
		RowList ret = new RowList(names);
		for (int i = 1; list != null && i <= list.numRows(); i++) {
			list.moveTo(i);
			Object[] row = new Object[names.length];
			for (int c = 0; c < names.length; c++)
				row[c] = list.getValue(names[c]);
			ret.addRow(row);
		}
		return ret;
	}

	/** Replaces the owner's rows of the table by the list's. */
	public static void save(String table, long owner, RowList rows, String[] cols) throws SQLException {
		Database.update("DELETE FROM " + table + " WHERE ownerid=?", owner);
		String sql = "INSERT INTO " + table + " (ownerid, nrank, " + String.join(", ", cols) + ") VALUES ("
				+ String.join(",", Collections.nCopies(cols.length + 2, "?")) + ")";
		for (int i = 0; i < rows.numRows(); i++) {
			Object[] values = new Object[cols.length + 2];
			values[0] = owner;
			values[1] = i + 1;
			for (int c = 0; c < cols.length; c++)
				values[c + 2] = RowList.text(rows.getCell(c, i));
			Database.update(sql, values);
		}
	}

	/** The owner's key map of that name (empty when none is kept). */
	public static RulesetMap loadMap(long owner, String name) throws SQLException {
		RowList r = Database.query("SELECT mkey, mtype, mvalue FROM RulesetMaps WHERE ownerid=? AND mapname=? ORDER BY nrank",
				owner, name);
		RulesetMap map = new RulesetMap();
		for (int i = 0; i < r.numRows(); i++)
			map.addKey(RowList.text(r.getCell(0, i)), RowList.text(r.getCell(1, i)), RowList.text(r.getCell(2, i)));
		return map;
	}

	/** Replaces the owner's key map of that name (null: none). */
	public static void saveMap(long owner, String name, RulesetMap map) throws SQLException {
		Database.update("DELETE FROM RulesetMaps WHERE ownerid=? AND mapname=?", owner, name);
		IList all = map == null ? new RowList() : map.getAll();
		try {
			for (int i = 1; i <= all.numRows(); i++) {
				all.moveTo(i);
				Database.update("INSERT INTO RulesetMaps (ownerid, mapname, nrank, mkey, mtype, mvalue) VALUES (?,?,?,?,?,?)",
						owner, name, i, all.getValue("key"), all.getValue("type"), all.getValue("value"));
			}
		} catch (NoSuchFieldException e) {
			throw new SQLException(e);
		}
	}
}
