/*
 * Part of the host stand-in (no host counterpart): an engage asset (HFields, ScalarVals) with its
 * constraint values, kept in ConstraintValues (column val).
 */
package com.openmarket.gator.common;

import COM.FutureTense.Interfaces.IList;

public abstract class ValuesAsset extends ListAsset {
	protected ValuesAsset() {
		super("ConstraintValues", new String[] { "val" }, "value");
	}

	/** Replaces the values (column value). */
	public void setConstraintValues(IList rows) throws NoSuchFieldException {
		setList(rows);
	}

	public IList getConstraintValues() {
		return getList();
	}
}
