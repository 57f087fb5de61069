/*
 * Reads and writes one visitor's data through EngageManagerImpl.sql, which binds Long values as
 * BIGINT and the rest as VARCHAR, and throws when the host returns no list. setAttribute replaces
 * a name's value by deleting and then inserting. A history event gets a generated id first, then
 * one data row per field. linkWith folds another visitor into this one and marks it linked, so
 * EngageManagerImpl.getVisitorContext later resolves that id to this one.
 */
package com.ralbevex.engage2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.data.VisitorContext;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

/**
 * One visitor's profile and history, kept in the host tables Visitors, VisitorAttributes,
 * VisitorHistory and VisitorHistoryData. The attribute VISITOR_ID answers the visitor's id.
 */
public class VisitorContextImpl implements VisitorContext {
	private final ICS ics;
	private final String id;

	/**
	 * Package-private: instances come from EngageManagerImpl, which has already swapped a linked
	 * id for the one it points to.
	 */
	VisitorContextImpl(ICS ics, String id) {
		this.ics = ics;
		this.id = id;
	}

	public void setAttribute(String key, String value) throws AssetAccessException {
		EngageManagerImpl.sql(ics, "VisitorAttributes", "DELETE FROM VisitorAttributes WHERE visitorid=? AND attrname=?", id, key);
		// A null value leaves the attribute deleted, so getAttribute then answers null.
		if (null != value)
			EngageManagerImpl.sql(ics, "VisitorAttributes", "INSERT INTO VisitorAttributes (visitorid, attrname, attrvalue) VALUES (?, ?, ?)", id, key, value);
	}

	public String getAttribute(String key) throws AssetAccessException {
		// The id comes from the field, not the table, so it needs no stored row.
		if (VISITOR_ID.equals(key))
			return id;
		IList l = EngageManagerImpl.sql(ics, "VisitorAttributes", "SELECT attrvalue FROM VisitorAttributes WHERE visitorid=? AND attrname=?", id, key);
		return l.hasData() ? EngageManagerImpl.value(l, "attrvalue") : null;
	}

	public void setHistoryAttribute(String attName, Map<String, String> eventData) throws AssetAccessException {
		// The generated id is parsed to a long so that it binds as BIGINT in both inserts;
		// eventtime is epoch milliseconds, the scale the history queries expect for their bounds.
		long eventId = Long.parseLong(ics.genID(true));
		EngageManagerImpl.sql(ics, "VisitorHistory", "INSERT INTO VisitorHistory (id, visitorid, attribute, eventtime) VALUES (?, ?, ?, ?)",
				eventId, id, attName, System.currentTimeMillis());
		for (Map.Entry<String, String> e : eventData.entrySet())
			EngageManagerImpl.sql(ics, "VisitorHistoryData", "INSERT INTO VisitorHistoryData (eventid, fieldname, fieldvalue) VALUES (?, ?, ?)",
					eventId, e.getKey(), e.getValue());
	}

	public int getHistoryCount(String attrib, long historyStart, long historyEnd) throws AssetAccessException {
		IList l = EngageManagerImpl.sql(ics, "VisitorHistory", "SELECT COUNT(*) AS total FROM VisitorHistory"
				+ " WHERE visitorid=? AND attribute=? AND eventtime BETWEEN ? AND ?", id, attrib, historyStart, historyEnd);
		// BETWEEN includes both bounds, so an event at exactly historyEnd is counted.
		return Integer.parseInt(EngageManagerImpl.value(l, "total"));
	}

	public double getHistorySum(String attrib, String field, long historyStart, long historyEnd) throws AssetAccessException {
		IList l = EngageManagerImpl.sql(ics, "VisitorHistory", "SELECT SUM(CAST(d.fieldvalue AS DOUBLE)) AS total FROM VisitorHistory h"
				+ " JOIN VisitorHistoryData d ON d.eventid=h.id WHERE h.visitorid=? AND h.attribute=? AND d.fieldname=?"
				+ " AND h.eventtime BETWEEN ? AND ?", id, attrib, field, historyStart, historyEnd);
		String total = EngageManagerImpl.value(l, "total");
		// SUM over no matching rows gives NULL, which value returns as empty; that case answers 0.
		return total.length() == 0 ? 0 : Double.parseDouble(total);
	}

	public List<Map<String, String>> getHistory(String attrib, long historyStart, long historyEnd) throws AssetAccessException {
		IList l = EngageManagerImpl.sql(ics, "VisitorHistory", "SELECT h.id, d.fieldname, d.fieldvalue FROM VisitorHistory h"
				+ " LEFT JOIN VisitorHistoryData d ON d.eventid=h.id WHERE h.visitorid=? AND h.attribute=?"
				+ " AND h.eventtime BETWEEN ? AND ? ORDER BY h.eventtime, h.id", id, attrib, historyStart, historyEnd);
		// The join gives one row per field, so rows are grouped by event id, and insertion order
		// keeps the query's time order; an event without data rows gets one row with an empty
		// fieldname from the LEFT JOIN, and so yields an empty map.
		Map<String, Map<String, String>> events = new LinkedHashMap<String, Map<String, String>>();
		for (int i = 1; i <= l.numRows(); i++) {
			l.moveTo(i);
			Map<String, String> event = events.computeIfAbsent(EngageManagerImpl.value(l, "id"), k -> new LinkedHashMap<String, String>());
			String field = EngageManagerImpl.value(l, "fieldname");
			if (field.length() > 0)
				event.put(field, EngageManagerImpl.value(l, "fieldvalue"));
		}
		return new ArrayList<Map<String, String>>(events.values());
	}

	/** Moves the other visitor's attributes (where this one has none of that name), history and segments here and disables it. */
	public void linkWith(String visitorId) throws AssetAccessException {
		// With the same id, the deletes below would remove all of this visitor's own attributes
		// and segments, so linking to itself does nothing.
		if (id.equals(visitorId))
			return;
		// Drops the other visitor's attributes whose names this one already has, so this visitor's
		// values win when the rest are moved over.
		EngageManagerImpl.sql(ics, "VisitorAttributes", "DELETE FROM VisitorAttributes WHERE visitorid=? AND attrname IN"
				+ " (SELECT attrname FROM VisitorAttributes WHERE visitorid=?)", visitorId, id);
		EngageManagerImpl.sql(ics, "VisitorAttributes", "UPDATE VisitorAttributes SET visitorid=? WHERE visitorid=?", id, visitorId);
		EngageManagerImpl.sql(ics, "VisitorHistory", "UPDATE VisitorHistory SET visitorid=? WHERE visitorid=?", id, visitorId);
		EngageManagerImpl.sql(ics, "VisitorSegments", "DELETE FROM VisitorSegments WHERE visitorid=? AND segment IN"
				+ " (SELECT segment FROM VisitorSegments WHERE visitorid=?)", visitorId, id);
		EngageManagerImpl.sql(ics, "VisitorSegments", "UPDATE VisitorSegments SET visitorid=? WHERE visitorid=?", id, visitorId);
		// MERGE on id creates the other visitor's row if it is missing, and otherwise sets its
		// linkedto to this id.
		EngageManagerImpl.sql(ics, "Visitors", "MERGE INTO Visitors (id, linkedto) KEY (id) VALUES (?, ?)", visitorId, id);
		// Visitors already linked to the other one are repointed here, so every link stays one
		// step deep.
		EngageManagerImpl.sql(ics, "Visitors", "UPDATE Visitors SET linkedto=? WHERE linkedto=?", id, visitorId);
	}
}
