/*
 * Part of the host stand-in (no host counterpart): the attribute values of flex assets and Pages
 * as stored (see FlexFamily), read by attribute name or id, with values inherited from the
 * parents when an asset holds none of its own.
 */
package com.openmarket.gator.common;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import com.openmarket.basic.listobject.ListList;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;

public final class FlexValues {
	private FlexValues() {
	}

	/** The parents of an asset, in rank order. */
	public static List<Long> parents(long id) throws SQLException {
		List<Long> ret = new ArrayList<Long>();
		RowList r = Database.query("SELECT parentid FROM FlexParents WHERE ownerid=? ORDER BY nrank", id);
		for (int i = 0; i < r.numRows(); i++)
			ret.add(((Number) r.getCell(0, i)).longValue());
		return ret;
	}

	/**
	 * The values an asset of the type holds for the named attribute of its family, by ordinal; a
	 * blob value is its MungoBlobs id. Unless immediateOnly, an asset that holds none takes those
	 * of its nearest ancestors that hold some.
	 */
	public static List<Object> values(String type, long id, String attribute, boolean immediateOnly)
			throws SQLException {
		String attrType = FlexFamily.attributeType(type);
		Long attrId = attrType == null ? null : FlexFamily.idOf(attrType, attribute);
		if (attrId == null)
			return new ArrayList<Object>();
		String column = FlexFamily.COLUMNS[FlexFamily.valueType(attrType, attrId) - 1];
		List<Long> level = new ArrayList<Long>();
		level.add(id);
		for (String t = type; t != null && !level.isEmpty(); t = FlexFamily.groupType(t)) {
			List<Object> found = new ArrayList<Object>();
			List<Long> next = new ArrayList<Long>();
			for (long owner : level) {
				RowList r = Database.query("SELECT " + column + " FROM " + t + "_Mungo WHERE cs_ownerid=? AND cs_attrid=?"
						+ " ORDER BY ordinal", owner, attrId);
				for (int i = 0; i < r.numRows(); i++)
					found.add(r.getCell(0, i));
				next.addAll(parents(owner));
			}
			if (!found.isEmpty() || immediateOnly)
				return found;
			level = next;
		}
		return new ArrayList<Object>();
	}

	/** The rows of a query as a list whose file columns resolve in the table's upload folder. */
	public static ListList list(String table, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = Database.connection().prepareStatement(sql)) {
			Database.bind(ps, args);
			try (ResultSet rs = ps.executeQuery()) {
				ListList l = new ListList(rs);
				l.setTable(table);
				return l;
			}
		}
	}

	/** A stored value as the host writes it in text: dates in JDBC form, numbers plain. */
	public static String text(Object v) {
		if (v instanceof BigDecimal)
			return ((BigDecimal) v).toPlainString();
		if (v instanceof java.util.Date && !(v instanceof Timestamp))
			return new Timestamp(((java.util.Date) v).getTime()).toString();
		return v == null ? null : RowList.text(v);
	}
}
