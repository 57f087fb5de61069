/*
 * Part of the host stand-in (no host counterpart by name): the base of the flex definition, flex
 * parent definition and page definition assets, with their attributes, parent definitions and
 * filters: rows of FlexDefEntries of kind A, G and F, rewritten when the asset is saved.
 */
package com.openmarket.gator.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.listobject.ListList;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

/**
 * Holds a definition's attributes (kind A), parent definitions (G) and filters (F) in one list
 * ordered by ordinal, read from FlexDefEntries by loadParts and rewritten whole by saveParts;
 * lookups throw AssetException when no entry matches.
 */
public class BaseFlexDefInstance extends ComplexAsset {
	/** One listed item: kind (A, G or F), its id, flags and ordinal. */
	private static class Entry {
		final String kind, id;
		final boolean required, multiple;
		final int ordinal;

		Entry(String kind, String id, boolean required, boolean multiple, int ordinal) {
			this.kind = kind;
			this.id = id;
			this.required = required;
			this.multiple = multiple;
			this.ordinal = ordinal;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		RowList r = Database.query("SELECT kind, itemid, required, multiple, ordinal FROM FlexDefEntries WHERE ownerid=?"
				+ " ORDER BY ordinal", GetObjectId());
		for (int i = 0; i < r.numRows(); i++)
			entries.add(new Entry(RowList.text(r.getCell(0, i)), RowList.text(r.getCell(1, i)), "T".equals(r.getCell(2, i)),
					"T".equals(r.getCell(3, i)), ((Number) r.getCell(4, i)).intValue()));
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		Database.update("DELETE FROM FlexDefEntries WHERE ownerid=?", GetObjectId());
		for (Entry e : entries)
			Database.update("INSERT INTO FlexDefEntries (ownerid, kind, itemid, required, multiple, ordinal)"
					+ " VALUES (?,?,?,?,?,?)", GetObjectId(), e.kind, Long.valueOf(e.id), e.required ? "T" : "F",
					e.multiple ? "T" : "F", e.ordinal);
	}

	private void clear(String kind) {
		entries.removeIf(e -> e.kind.equals(kind));
	}

	private void add(Entry e) {
		int i = 0;
		// Inserts after every entry with an equal or lower ordinal, so ties keep insertion order:
		// ordinal 2 added to [1, 2, 3] lands before 3.
		while (i < entries.size() && entries.get(i).ordinal <= e.ordinal)
			i++;
		entries.add(i, e);
	}

	/** The items of a kind, by ordinal: column assetid, and ordinal when asked. */
	private IList list(String kind, boolean ordinals) {
		ListList l = ordinals ? new ListList("assetid", "ordinal") : new ListList("assetid");
		for (Entry e : entries)
			if (e.kind.equals(kind))
				l.addRow(e.id, String.valueOf(e.ordinal));
		return l;
	}

	private Entry find(String kind, String id) throws AssetException {
		for (Entry e : entries)
			if (e.kind.equals(kind) && e.id.equals(id))
				return e;
		throw new AssetException(id + " is not listed by " + type + ":" + GetObjectId());
	}

	public void clearAttributes() {
		clear("A");
	}

	public void addAttribute(String attributeId, boolean required, int ordinal) {
		add(new Entry("A", attributeId, required, false, ordinal));
	}

	public IList getAttributeList() {
		return list("A", false);
	}

	public int getAttributeOrdinal(String attributeId) throws AssetException {
		return find("A", attributeId).ordinal;
	}

	public boolean getAttributeRequired(String attributeId) throws AssetException {
		return find("A", attributeId).required;
	}

	public void clearParentGroupTemplates() {
		clear("G");
	}

	public void addParentGroupTemplate(String defId, boolean required, boolean multiple, int ordinal) {
		add(new Entry("G", defId, required, multiple, ordinal));
	}

	public IList getParentGroupTemplates() {
		return list("G", false);
	}

	public int getParentGroupOrdinal(String defId) throws AssetException {
		return find("G", defId).ordinal;
	}

	public boolean getParentGroupRequired(String defId) throws AssetException {
		return find("G", defId).required;
	}

	public boolean getParentGroupMultiple(String defId) throws AssetException {
		return find("G", defId).multiple;
	}

	public void clearFilters() {
		clear("F");
	}

	public void addFilter(String filterId, int ordinal) {
		add(new Entry("F", filterId, false, false, ordinal));
	}

	public IList getFilters() {
		return list("F", true);
	}
}
