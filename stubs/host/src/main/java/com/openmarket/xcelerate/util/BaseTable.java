/*
 * Stand-in for the host class com.openmarket.xcelerate.util.BaseTable: the base of a class that
 * keeps one table, with catalog commands and queries on it.
 */
package com.openmarket.xcelerate.util;

import java.sql.SQLException;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IListBasic;
import com.openmarket.basic.listobject.ListList;

import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;

public class BaseTable {
	private final ICS ics;
	private final String table;

	public BaseTable(ICS ics, String table) {
		this.ics = ics;
		this.table = table;
	}

	public String getTableName() {
		return table;
	}

	public ICS getICS() {
		return ics;
	}

	/** Runs a catalog command (createtable, addrow, updaterow); a failure throws. */
	public void callCatalogManager(FTValList args) throws AssetException {
		ics.CatalogManager(args);
		if (ics.GetErrno() < 0)
			throw new AssetException(ics.GetVar("errdetail1"));
	}

	public IListBasic querySQL(String sql, boolean cache) throws AssetException {
		try (java.sql.PreparedStatement ps = Database.connection().prepareStatement(sql);
				java.sql.ResultSet rs = ps.executeQuery()) {
			return new ListList(rs);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}
}
