/*
 * Stand-in for the host class com.openmarket.xcelerate.common.ElementCatalogEntry: one row of table
 * ElementCatalog (elementname, description, url, resdetails1, resdetails2, and assetid, the
 * Template or CSElement it belongs to). The element's source is the file url in the ElementCatalog
 * folder. Entries sort by element name.
 */
package com.openmarket.xcelerate.common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.openmarket.xcelerate.interfaces.IElementCatalogEntry;
import com.openmarket.xcelerate.util.TableRow;

import COM.FutureTense.CS.Context;
import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class ElementCatalogEntry extends TableRow implements IElementCatalogEntry {
	private String fileData = "";

	public ElementCatalogEntry() {
	}

	/** The entry of that name as stored, or a new one of that name. */
	public ElementCatalogEntry(ICS ics, String elementName) {
		try {
			if (!read("ElementCatalog", "elementname", elementName))
				fields.put("elementname", elementName);
			readFile();
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
		}
	}

	public int compareTo(IElementCatalogEntry o) {
		return String.valueOf(getElementname()).compareTo(String.valueOf(o.getElementname()));
	}

	public String getElementname() {
		return field("elementname");
	}

	public void setElementname(String value) {
		fields.put("elementname", value);
	}

	public String getUrlSpec() {
		return field("url");
	}

	public void setUrlSpec(String value) {
		fields.put("url", value);
	}

	/** The element's source, "" when it has none. */
	public String getUrlFileData() {
		return fileData;
	}

	public void setUrlFileData(String value) {
		fileData = value == null ? "" : value;
	}

	public String getDescription() {
		return field("description");
	}

	public void setDescription(String value) {
		fields.put("description", value);
	}

	public String getResDetails1() {
		return field("resdetails1");
	}

	public void setResDetails1(String value) {
		fields.put("resdetails1", value);
	}

	public String getResDetails2() {
		return field("resdetails2");
	}

	public void setResDetails2(String value) {
		fields.put("resdetails2", value);
	}

	private String field(String name) {
		Object v = fields.get(name);
		return v == null ? null : RowList.text(v);
	}

	private File file() throws SQLException {
		return new File(folder("ElementCatalog"), getUrlSpec());
	}

	private void readFile() throws SQLException {
		try {
			if (getUrlSpec() != null && file().exists())
				fileData = new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new SQLException(e);
		}
	}

	/** The entries of an asset, by element name. */
	public static List<ElementCatalogEntry> load(long owner) throws SQLException {
		List<ElementCatalogEntry> l = new ArrayList<ElementCatalogEntry>();
		RowList r = Database.query("SELECT elementname FROM ElementCatalog WHERE assetid=? ORDER BY elementname", owner);
		for (int i = 0; i < r.numRows(); i++) {
			ElementCatalogEntry e = new ElementCatalogEntry();
			e.read("ElementCatalog", "elementname", r.getCell(0, i));
			e.readFile();
			l.add(e);
		}
		return l;
	}

	/**
	 * Replaces an asset's entries (an element name can belong to one asset only; an entry without
	 * a name is not kept) and writes their files.
	 */
	public static void save(long owner, List<? extends IElementCatalogEntry> entries) throws SQLException {
		Database.update("DELETE FROM ElementCatalog WHERE assetid=?", owner);
		for (IElementCatalogEntry i : entries) {
			ElementCatalogEntry e = (ElementCatalogEntry) i;
			if (e.getElementname() == null)
				continue;
			e.fields.put("assetid", owner);
			e.stored = false;
			e.write("ElementCatalog", "elementname");
			if (e.getUrlSpec() != null)
				try {
					e.file().getParentFile().mkdirs();
					Files.write(e.file().toPath(), e.fileData.getBytes(StandardCharsets.UTF_8));
				} catch (IOException x) {
					throw new SQLException(x);
				}
		}
	}
}
