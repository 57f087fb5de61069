/*
 * Part of the host stand-in (no host counterpart): what a flex asset keeps beside its values: its
 * rating rule set, a stored rule set (RuleManager) that the type's <type>_Extension names, and its
 * relationships (table Relationships).
 */
package com.openmarket.gator.common;

import java.sql.SQLException;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.visitor.interfaces.RulesetData;
import com.openmarket.visitor.interfaces.RulesetMap;
import com.openmarket.visitor.rule.RuleManager;

import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

final class FlexExtras {
	static final String[] RELATIONSHIPS = { "relationshipid", "assettype", "assetid", "confidence" };

	private FlexExtras() {
	}

	/** The asset's rating rule set, or null. */
	static RulesetData rating(ICS ics, String type, long id) throws SQLException, AssetException {
		String rid = new Extension(ics, type).getRulesetId(id);
		return rid == null ? null : new RuleManager(ics).getRulesetData(rid);
	}

	/** Stores the asset's rating rule set (XML and key map); an empty XML removes it. */
	static void saveRating(ICS ics, String type, long id, String xml, RulesetMap map) throws SQLException, AssetException {
		Extension ext = new Extension(ics, type);
		if (xml == null || xml.isEmpty())
			ext.clearRow(String.valueOf(id));
		else
			ext.setRow(id, new RuleManager(ics).save(ext.getRulesetId(id), xml, map));
	}

	static RowList relationships(long id) throws SQLException {
		return AssetLists.load("Relationships", id, RELATIONSHIPS, RELATIONSHIPS);
	}

	static void saveRelationships(long id, RowList rows) throws SQLException {
		AssetLists.save("Relationships", id, rows, RELATIONSHIPS);
	}
}
