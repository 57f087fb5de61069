/*
 * Stand-in for the host class com.openmarket.xcelerate.common.CompositionValues: the members of a
 * template's or element's slots, one per slot, site and context (asset, template name, theme,
 * template arguments), kept in table ElementComposition.
 */
package com.openmarket.xcelerate.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.openmarket.xcelerate.interfaces.IArgument;
import com.openmarket.xcelerate.interfaces.IArgumentList;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.IList;

public class CompositionValues {
	/** One member: slot, site, context, asset type, asset id, tname, theme, targs (an IArgumentList). */
	private final List<Object[]> members = new ArrayList<Object[]>();

	/** Adds a member, replacing the one of the same slot, site and context. */
	public void setCompositionEntry(String slot, String site, String context, String assetType, String assetId,
			String tname, String theme, IArgumentList targs) {
		Object[] m = find(slot, site, context);
		if (m != null)
			members.remove(m);
		members.add(new Object[] { slot, site, context, assetType, assetId, tname, theme,
				targs == null ? new ArgumentList() : targs });
	}

	public String[] getSlotNames() {
		Set<String> slots = new LinkedHashSet<String>();
		for (Object[] m : members)
			slots.add((String) m[0]);
		return slots.toArray(new String[slots.size()]);
	}

	/** The slot's members: columns site and context. */
	public IList getSitesContexts(String slot) {
		RowList l = new RowList("site", "context");
		for (Object[] m : members)
			if (m[0].equals(slot))
				l.addRow(m[1], m[2]);
		return l;
	}

	public String getAssetType(String slot, String site, String context) {
		return (String) part(slot, site, context, 3);
	}

	public String getAssetID(String slot, String site, String context) {
		return (String) part(slot, site, context, 4);
	}

	public String getTName(String slot, String site, String context) {
		return (String) part(slot, site, context, 5);
	}

	public String getTheme(String slot, String site, String context) {
		return (String) part(slot, site, context, 6);
	}

	public IArgumentList getTArgs(String slot, String site, String context) {
		return (IArgumentList) part(slot, site, context, 7);
	}

	private Object[] find(String slot, String site, String context) {
		for (Object[] m : members)
			if (m[0].equals(slot) && same(m[1], site) && same(m[2], context))
				return m;
		return null;
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	private Object part(String slot, String site, String context, int i) {
		Object[] m = find(slot, site, context);
		return m == null ? null : m[i];
	}

	public static CompositionValues load(long owner) throws SQLException {
		CompositionValues v = new CompositionValues();
		RowList r = Database.query("SELECT slot, site, context, childtype, childid, tname, theme, targs"
				+ " FROM ElementComposition WHERE ownerid=? ORDER BY nrank", owner);
		for (int i = 0; i < r.numRows(); i++)
			v.setCompositionEntry((String) r.getCell(0, i), (String) r.getCell(1, i), (String) r.getCell(2, i),
					(String) r.getCell(3, i), (String) r.getCell(4, i), (String) r.getCell(5, i),
					(String) r.getCell(6, i), ArgumentList.decode((String) r.getCell(7, i)));
		return v;
	}

	public void save(long owner) throws SQLException {
		Database.update("DELETE FROM ElementComposition WHERE ownerid=?", owner);
		int n = 0;
		for (Object[] m : members) {
			ArgumentList args = new ArgumentList();
			for (IArgument a : ((IArgumentList) m[7]).getAll())
				args.set(a.getName(), a.getValue());
			Database.update("INSERT INTO ElementComposition (ownerid, nrank, slot, site, context, childtype, childid, tname,"
					+ " theme, targs) VALUES (?,?,?,?,?,?,?,?,?,?)", owner, ++n, m[0], m[1], m[2], m[3], m[4], m[5], m[6],
					args.encode());
		}
	}
}
