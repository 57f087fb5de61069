/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.AssetType: one asset type, a row of
 * table AssetType (its name in column assettype, also the name of the type's table).
 */
package com.openmarket.xcelerate.asset;

import java.sql.SQLException;

import com.openmarket.xcelerate.util.TableRow;

import COM.FutureTense.CS.Context;
import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class AssetType extends TableRow {
	public static final String PLURAL = "plural";
	public static final String CANBECHILD = "canbechild";
	public static final String CANBECHILDTRUE = "T";

	/** The type of that name, or null when there is none. */
	public static AssetType Load(ICS ics, String name) {
		AssetType t = new AssetType();
		try {
			return t.read("AssetType", "assettype", name) ? t : null;
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** The types matching every name=value of where, all columns (assettype, description...). */
	public static IList List(ICS ics, FTValList where, String orderBy) {
		try {
			return select("*", "AssetType", where, orderBy);
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	public static AssetType Create(ICS ics) {
		return new AssetType();
	}

	/** A column value; "name" is the type's name (column assettype). */
	public String Get(String column) {
		return text(column(column));
	}

	public void Set(String column, String value) {
		fields.put(column(column), value);
	}

	private static String column(String name) {
		return "name".equalsIgnoreCase(name) ? "assettype" : name;
	}

	public String getStorageName() {
		return text("assettype");
	}

	/** Inserts or updates the type's row. */
	public int Save(ICS ics) {
		try {
			if (!stored && text("id") == null)
				fields.put("id", Database.nextId());
			write("AssetType", "assettype");
			return 0;
		} catch (SQLException e) {
			return fail(ics, Context.ERR_FAILED, e.getMessage());
		}
	}
}
