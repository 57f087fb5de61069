/*
 * Part of the host stand-in (no host counterpart): an object kept as one row of a table, its
 * fields by name (any case), read from and written to the columns the table has.
 */
package com.openmarket.xcelerate.util;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import COM.FutureTense.CS.Context;
import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class TableRow {
	protected final Map<String, Object> fields = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
	/** Whether the row exists in the table. */
	protected boolean stored;

	/** Reads the row where key = value; false when there is none. */
	protected boolean read(String table, String key, Object value) throws SQLException {
		RowList r = Database.query("SELECT * FROM " + table + " WHERE " + key + "=?", value);
		if (!r.hasData())
			return false;
		for (int i = 0; i < r.numColumns(); i++)
			fields.put(r.getColumnName(i).toLowerCase(), r.getCell(i, 0));
		stored = true;
		return true;
	}

	/** Inserts or updates the row keyed by key, with the fields the table has columns for. */
	protected void write(String table, String key) throws SQLException {
		List<String> cols = Database.columns(table);
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (Map.Entry<String, Object> f : fields.entrySet())
			if (cols.contains(f.getKey().toUpperCase()) && !f.getKey().equalsIgnoreCase(key)) {
				names.add(f.getKey());
				values.add(f.getValue());
			}
		values.add(fields.get(key));
		if (stored) {
			if (!names.isEmpty())
				Database.update("UPDATE " + table + " SET " + String.join("=?,", names) + "=? WHERE " + key + "=?",
						values.toArray());
		} else {
			names.add(key);
			Database.update("INSERT INTO " + table + " (" + String.join(",", names) + ") VALUES ("
					+ String.join(",", Collections.nCopies(names.size(), "?")) + ")", values.toArray());
			stored = true;
		}
	}

	/** A field as text; null when unset, "" for an empty column. */
	protected String text(String field) {
		return fields.containsKey(field) ? RowList.text(fields.get(field)) : null;
	}

	/** Records a failure on the context and returns its errno. */
	public static int fail(ICS ics, int errno, String detail) {
		((Context) ics).fail(errno, detail);
		return errno;
	}

	/** The rows of a table that match every name=value pair of where, in the given order. */
	public static RowList select(String columns, String table, Map<Object, Object> where, String orderBy)
			throws SQLException {
		List<String> conds = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (Map.Entry<Object, Object> w : where.entrySet()) {
			conds.add(w.getKey() + "=?");
			values.add(w.getValue());
		}
		return Database.query("SELECT " + columns + " FROM " + table
				+ (conds.isEmpty() ? "" : " WHERE " + String.join(" AND ", conds))
				+ (orderBy == null ? "" : " ORDER BY " + orderBy), values.toArray());
	}

	/**
	 * The folder of a table's files, as the host resolves its SystemInfo defdir: a leading
	 * $(CS.Property.name) stands for that setting.
	 */
	public static File folder(String table) throws SQLException {
		RowList r = Database.query("SELECT defdir FROM SystemInfo WHERE tblname=?", table);
		String dir = r.hasData() ? RowList.text(r.getCell(0, 0)) : "";
		if (dir.startsWith("$(CS.Property.") && dir.indexOf(')') > 0)
			dir = Database.setting(dir.substring(14, dir.indexOf(')'))) + dir.substring(dir.indexOf(')') + 1);
		return new File(dir);
	}
}
