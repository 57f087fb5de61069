/*
 * Stand-in for the host class com.openmarket.gator.assetset.AssetSet: a set of flex assets (or
 * Pages), one asset or those of some types that meet a search state, that answers their
 * attribute values (see FlexValues).
 */
package com.openmarket.gator.assetset;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.listobject.ListList;
import com.openmarket.gator.common.FlexFamily;
import com.openmarket.gator.common.FlexValues;
import com.openmarket.gator.interfaces.IAssetSet;
import com.openmarket.gator.interfaces.ISearchState;
import com.openmarket.gator.searchstate.SearchState;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class AssetSet implements IAssetSet {
	private final ICS ics;
	/** The set's assets, each its type and id. */
	private final List<String[]> assets = new ArrayList<String[]>();

	public AssetSet(ICS ics) {
		this.ics = ics;
	}

	public void setSingleAsset(String type, String id) throws AssetException {
		assets.clear();
		assets.add(new String[] { type, id });
	}

	/**
	 * The live assets of the listed types (column assettype), in the site (an id; null for any)
	 * when one is given, that meet the state.
	 */
	public void setSearchedAssets(String site, IList types, ISearchState state, boolean fixed)
			throws AssetException, NoSuchFieldException {
		assets.clear();
		try {
			for (int i = 1; i <= types.numRows(); i++) {
				types.moveTo(i);
				String type = types.getValue("assettype");
				RowList r = site == null
						? Database.query("SELECT id FROM " + type + " WHERE " + FlexFamily.LIVE + " ORDER BY id")
						: Database.query("SELECT id FROM " + type + " t WHERE " + FlexFamily.LIVE + " AND EXISTS (SELECT 1"
								+ " FROM AssetPublication p WHERE p.assetid=t.id AND (p.pubid=? OR p.pubid=0)) ORDER BY id",
								Long.valueOf(site));
				for (int j = 0; j < r.numRows(); j++) {
					long id = ((Number) r.getCell(0, j)).longValue();
					if (state == null || ((SearchState) state).matches(type, id))
						assets.add(new String[] { type, String.valueOf(id) });
				}
			}
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/**
	 * The set's ids (column assetid) sorted by the rows (attributename, direction ascending or
	 * descending) on an attribute's first value or a column; at most maxRows of them (0 for all).
	 */
	public IList getAssets(IList sort, int maxRows, int x, boolean immediateOnly, boolean y) throws AssetException {
		List<String[]> sorted = new ArrayList<String[]>(assets);
		try {
			Comparator<String[]> order = null;
			for (int i = 1; sort != null && i <= sort.numRows(); i++) {
				sort.moveTo(i);
				Map<String[], Comparable<Object>> keys = new HashMap<String[], Comparable<Object>>();
				for (String[] a : sorted)
					keys.put(a, key(a, sort.getValue("attributename"), immediateOnly));
				Comparator<String[]> c = Comparator.comparing(keys::get, Comparator.nullsLast(Comparator.naturalOrder()));
				if ("descending".equals(sort.getValue("direction")))
					c = c.reversed();
				order = order == null ? c : order.thenComparing(c);
			}
			if (order != null)
				sorted.sort(order);
		} catch (SQLException | NoSuchFieldException e) {
			throw new AssetException(e);
		}
		ListList ret = new ListList("assetid");
		for (String[] a : sorted)
			if (maxRows <= 0 || ret.numRows() < maxRows)
				ret.addRow(a[1]);
		return ret;
	}

	@SuppressWarnings("unchecked")
	private static Comparable<Object> key(String[] asset, String name, boolean immediateOnly) throws SQLException {
		if (FlexFamily.idOf(FlexFamily.attributeType(asset[0]), name) != null) {
			List<Object> v = FlexValues.values(asset[0], Long.parseLong(asset[1]), name, immediateOnly);
			return v.isEmpty() ? null : (Comparable<Object>) v.get(0);
		}
		if (!Database.columns(asset[0]).contains(name.toUpperCase()))
			return null;
		return (Comparable<Object>) Database.query("SELECT " + name + " FROM " + asset[0] + " WHERE id=?",
				Long.valueOf(asset[1])).getCell(0, 0);
	}

	/**
	 * Registers, for each asset and each attribute row (column attributename) it has values of, a
	 * list "<prefix>:<assetid>:<attribute>" of them in column value.
	 */
	public void getMultipleAttributeValues(IList attributes, String prefix, boolean b, boolean immediateOnly)
			throws AssetException {
		try {
			for (String[] a : assets)
				for (int i = 1; attributes != null && i <= attributes.numRows(); i++) {
					attributes.moveTo(i);
					String name = attributes.getValue("attributename");
					ListList values = values(a, name, immediateOnly);
					if (values.hasData())
						ics.RegisterList(prefix + ":" + a[1] + ":" + name, values);
				}
		} catch (SQLException | NoSuchFieldException e) {
			throw new AssetException(e);
		}
	}

	/** The values of one attribute of the set's first asset, in column value. */
	public IList getAttributeValues(int x, String attrType, String attrName, boolean immediateOnly)
			throws AssetException {
		try {
			return assets.isEmpty() ? new ListList("value") : values(assets.get(0), attrName, immediateOnly);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	private static ListList values(String[] asset, String name, boolean immediateOnly) throws SQLException {
		ListList l = new ListList("value");
		for (Object v : FlexValues.values(asset[0], Long.parseLong(asset[1]), name, immediateOnly))
			l.addRow(FlexValues.text(v));
		return l;
	}
}
