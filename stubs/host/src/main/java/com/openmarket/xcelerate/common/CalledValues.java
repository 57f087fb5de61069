/*
 * Stand-in for the host class com.openmarket.xcelerate.common.CalledValues: the names of the
 * elements a template calls, kept in table TemplateCalled.
 */
package com.openmarket.xcelerate.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;

public class CalledValues {
	private final List<String> called = new ArrayList<String>();

	public void addCalled(String name) {
		called.add(name);
	}

	public String[] getCalled() {
		return called.toArray(new String[called.size()]);
	}

	public static CalledValues load(long owner) throws SQLException {
		CalledValues v = new CalledValues();
		RowList r = Database.query("SELECT elementname FROM TemplateCalled WHERE ownerid=? ORDER BY nrank", owner);
		for (int i = 0; i < r.numRows(); i++)
			v.addCalled(RowList.text(r.getCell(0, i)));
		return v;
	}

	public void save(long owner) throws SQLException {
		Database.update("DELETE FROM TemplateCalled WHERE ownerid=?", owner);
		for (int i = 0; i < called.size(); i++)
			Database.update("INSERT INTO TemplateCalled (ownerid, nrank, elementname) VALUES (?,?,?)", owner, i + 1,
					called.get(i));
	}
}
