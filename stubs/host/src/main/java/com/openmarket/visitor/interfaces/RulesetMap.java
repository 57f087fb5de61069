/*
 * Stand-in for the host class com.openmarket.visitor.interfaces.RulesetMap: a table of keys with
 * their type and value.
 */
package com.openmarket.visitor.interfaces;

import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.IList;

public class RulesetMap {
	private final RowList rows = new RowList("key", "type", "value");

	public void addKey(String key, String type, String value) {
		rows.addRow(key, type, value);
	}

	/** The value of a key, or null. */
	public String getValue(String key) {
		for (int i = 0; i < rows.numRows(); i++)
			if (key.equals(rows.getCell(0, i)))
				return (String) rows.getCell(2, i);
		return null;
	}

	public IList getAll() {
		rows.moveTo(1);
		return rows;
	}
}
