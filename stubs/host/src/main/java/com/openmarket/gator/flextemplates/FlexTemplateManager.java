/*
 * Stand-in for the host class com.openmarket.gator.flextemplates.FlexTemplateManager: the manager of a flex definition type.
 */
package com.openmarket.gator.flextemplates;

import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.Set;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IListBasic;
import com.openmarket.basic.interfaces.IQueryList;
import com.openmarket.basic.listobject.ListList;
import com.openmarket.gator.common.BaseFlexDefManager;
import com.openmarket.gator.interfaces.ITemplateAssetManager;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.IList;

import COM.FutureTense.Interfaces.ICS;

public class FlexTemplateManager extends BaseFlexDefManager implements ITemplateAssetManager {
	public FlexTemplateManager(ICS ics, String type) {
		super(ics, type);
	}

	/** The parent definitions the definition lists, in order: columns assetid, name, required and multiple (T or F). */
	public IList getGroupInfo(String defId) throws AssetException {
		String groupType = getGroupType();
		if (groupType == null)
			return new ListList("assetid", "name", "required", "multiple");
		try {
			return Database.query("SELECT e.itemid AS assetid, d.name AS name, e.required AS required, e.multiple AS"
					+ " multiple FROM FlexDefEntries e, " + groupType + " d WHERE e.ownerid=? AND e.kind='G' AND"
					+ " d.id=e.itemid ORDER BY e.ordinal", Long.valueOf(defId));
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/**
	 * The attributes (column assetid) of the definitions in column assetid: those each lists, then
	 * those its parent definitions list, and theirs, each once.
	 */
	public IQueryList getCompleteAttributes(IQueryList defIds) throws AssetException {
		Set<Long> attributes = new LinkedHashSet<Long>(), defs = new LinkedHashSet<Long>();
		try {
			IListBasic ids = defIds.getResults();
			for (int i = 1; i <= ids.numRows(); i++) {
				ids.moveTo(i);
				collect(Long.parseLong(ids.getValue("assetid")), attributes, defs);
			}
		} catch (SQLException | NoSuchFieldException e) {
			throw new AssetException(e);
		}
		ListList ret = new ListList("assetid");
		for (long a : attributes)
			ret.addRow(String.valueOf(a));
		return () -> ret;
	}

	private static void collect(long def, Set<Long> attributes, Set<Long> defs) throws SQLException {
		if (!defs.add(def))
			return;
		RowList r = Database.query("SELECT kind, itemid FROM FlexDefEntries WHERE ownerid=? AND kind IN ('A','G')"
				+ " ORDER BY kind, ordinal", def);
		for (int i = 0; i < r.numRows(); i++)
			if ("A".equals(r.getCell(0, i)))
				attributes.add(((Number) r.getCell(1, i)).longValue());
			else
				collect(((Number) r.getCell(1, i)).longValue(), attributes, defs);
	}
}
