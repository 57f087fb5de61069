/*
 * Stand-in for the host class com.openmarket.xcelerate.common.ArgStruct: the legal arguments of a
 * template or element, each with a description and its legal values (each with a description),
 * kept in tables ElementArgs and ElementArgValues.
 */
package com.openmarket.xcelerate.common;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;

public class ArgStruct {
	private final Map<String, String> descriptions = new LinkedHashMap<String, String>();
	private final Map<String, Map<String, String>> values = new LinkedHashMap<String, Map<String, String>>();

	/** Adds (or replaces) an argument; values and valueDescriptions are parallel and may be null. */
	public void setArgument(String name, String description, String[] values, String[] valueDescriptions) {
		descriptions.put(name, description);
		Map<String, String> legal = new LinkedHashMap<String, String>();
		for (int i = 0; values != null && i < values.length; i++)
			legal.put(values[i], valueDescriptions == null ? null : valueDescriptions[i]);
		this.values.put(name, legal);
	}

	public String[] getLegalArguments() {
		return descriptions.keySet().toArray(new String[descriptions.size()]);
	}

	public String getArgumentDescription(String name) {
		return descriptions.get(name);
	}

	/** The legal values of the argument, null when it has none. */
	public String[] getLegalValues(String name) {
		Map<String, String> legal = values.get(name);
		return legal == null || legal.isEmpty() ? null : legal.keySet().toArray(new String[legal.size()]);
	}

	public String getValueDescription(String name, String value) {
		Map<String, String> legal = values.get(name);
		return legal == null ? null : legal.get(value);
	}

	public static ArgStruct load(long owner) throws SQLException {
		ArgStruct a = new ArgStruct();
		RowList r = Database.query("SELECT name, description FROM ElementArgs WHERE ownerid=? ORDER BY nrank", owner);
		for (int i = 0; i < r.numRows(); i++) {
			String name = RowList.text(r.getCell(0, i));
			RowList v = Database.query("SELECT val, description FROM ElementArgValues WHERE ownerid=? AND argname=?"
					+ " ORDER BY nrank", owner, name);
			String[] legal = new String[v.numRows()], descs = new String[v.numRows()];
			for (int j = 0; j < v.numRows(); j++) {
				legal[j] = RowList.text(v.getCell(0, j));
				descs[j] = (String) v.getCell(1, j);
			}
			a.setArgument(name, (String) r.getCell(1, i), legal, descs);
		}
		return a;
	}

	public void save(long owner) throws SQLException {
		Database.update("DELETE FROM ElementArgs WHERE ownerid=?", owner);
		Database.update("DELETE FROM ElementArgValues WHERE ownerid=?", owner);
		int n = 0;
		for (Map.Entry<String, String> a : descriptions.entrySet()) {
			Database.update("INSERT INTO ElementArgs (ownerid, nrank, name, description) VALUES (?,?,?,?)", owner, ++n,
					a.getKey(), a.getValue());
			int m = 0;
			for (Map.Entry<String, String> v : values.get(a.getKey()).entrySet())
				Database.update("INSERT INTO ElementArgValues (ownerid, argname, nrank, val, description) VALUES (?,?,?,?,?)",
						owner, a.getKey(), ++m, v.getKey(), v.getValue());
		}
	}
}
