/*
 * Stand-in for the host class com.openmarket.xcelerate.common.DimSetEnabledDimensionValues: the
 * EnabledDimension attribute of dimension sets (Dimension assets, several) and where they are
 * kept: table DimSetEnabledDimension, one row a dimension of a set.
 */
package com.openmarket.xcelerate.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AttributeDefImpl;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties.ValueCount;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.mda.Dimension;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class DimSetEnabledDimensionValues {
	public static AttributeDef getAttributeDef() {
		AttributeDefImpl d = new AttributeDefImpl("EnabledDimension", "Enabled dimensions", AttributeTypeEnum.ASSET, false);
		d.getProperties().setValueCount(ValueCount.MULTI);
		d.getProperties().setAssetType("Dimension");
		return d;
	}

	/** The enabled dimensions of a set, in the order they were given; one that does not load is left out. */
	public static List<Dimension> load(ICS ics, long set) throws SQLException {
		List<Dimension> dims = new ArrayList<Dimension>();
		RowList r = Database.query("SELECT dimensionid FROM DimSetEnabledDimension WHERE ownerid=? ORDER BY nrank", set);
		for (int i = 0; i < r.numRows(); i++) {
			Object d = Asset.load(ics, "Dimension", ((Number) r.getCell(0, i)).longValue());
			if (d != null)
				dims.add((Dimension) d);
		}
		return dims;
	}

	public static void save(long set, Collection<Dimension> dims) throws SQLException {
		Database.update("DELETE FROM DimSetEnabledDimension WHERE ownerid=?", set);
		int n = 0;
		for (Dimension d : dims)
			Database.update("INSERT INTO DimSetEnabledDimension (ownerid, nrank, dimensionid) VALUES (?,?,?)", set, ++n,
					d.getId().getId());
	}
}
