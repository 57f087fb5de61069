/*
 * Part of the host stand-in (no host counterpart): an engage asset that keeps one list beside its
 * row, the rows of one table under the asset's id (see AssetLists), loaded and saved with the asset.
 */
package com.openmarket.gator.common;

import java.sql.SQLException;

import com.openmarket.assetframework.complexasset.ComplexAsset;

import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public abstract class ListAsset extends ComplexAsset {
	private final String table;
	private final String[] columns, names;
	private RowList rows;

	/** A list column (names) is kept in the table column of the same place in columns. */
	protected ListAsset(String table, String[] columns, String... names) {
		this.table = table;
		this.columns = columns;
		this.names = names;
		rows = new RowList(names);
	}

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		rows = AssetLists.load(table, GetObjectId(), columns, names);
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		AssetLists.save(table, GetObjectId(), rows, columns);
	}

	/** Replaces the list by the rows given. */
	protected void setList(IList list) throws NoSuchFieldException {
		rows = AssetLists.copy(list, names);
	}

	protected IList getList() {
		rows.moveTo(1);
		return rows;
	}
}
