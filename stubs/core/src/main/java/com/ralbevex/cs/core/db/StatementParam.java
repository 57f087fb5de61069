/*
 * Stand-in for the host class com.ralbevex.cs.core.db.StatementParam: the values bound to a
 * PreparedStmt's placeholders, positions counted from 0.
 */
package com.ralbevex.cs.core.db;

import java.util.TreeMap;

public class StatementParam {
	private final TreeMap<Integer, Object> values = new TreeMap<Integer, Object>();

	public void setString(int pos, String value) {
		values.put(pos, value);
	}

	public void setLong(int pos, long value) {
		values.put(pos, value);
	}

	public void setInt(int pos, int value) {
		values.put(pos, value);
	}

	public void setDouble(int pos, double value) {
		values.put(pos, value);
	}

	public void setDate(int pos, java.sql.Date value) {
		values.put(pos, value);
	}

	/** The bound values in placeholder order. */
	public Object[] values() {
		Object[] v = new Object[values.isEmpty() ? 0 : values.lastKey() + 1];
		for (java.util.Map.Entry<Integer, Object> e : values.entrySet())
			v[e.getKey()] = e.getValue();
		return v;
	}
}
