/*
 * Stand-in for the host class com.openmarket.gator.fielddatums.FieldDatumInstance: an HFields
 * asset and its constraint values (ConstraintValues), loaded and saved with the asset.
 */
package com.openmarket.gator.fielddatums;

import java.sql.SQLException;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.gator.common.AssetLists;

import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class FieldDatumInstance extends ComplexAsset {
	private static final String[] VALUE = { "value" }, COLUMN = { "val" };
	private RowList values = new RowList(VALUE);

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		values = AssetLists.load("ConstraintValues", GetObjectId(), COLUMN, VALUE);
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		AssetLists.save("ConstraintValues", GetObjectId(), values, COLUMN);
	}

	/** Replaces the values (column value). */
	public void setConstraintValues(IList rows) throws NoSuchFieldException {
		values = AssetLists.copy(rows, VALUE);
	}

	public IList getConstraintValues() {
		values.moveTo(1);
		return values;
	}
}
