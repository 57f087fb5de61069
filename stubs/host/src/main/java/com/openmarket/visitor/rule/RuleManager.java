/*
 * Stand-in for the host class com.openmarket.visitor.rule.RuleManager: the stored rule sets, their
 * XML in Rulesets and their key maps in RulesetMaps (name ruleset), by id.
 */
package com.openmarket.visitor.rule;

import java.sql.SQLException;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.gator.common.AssetLists;
import com.openmarket.visitor.interfaces.RulesetData;
import com.openmarket.visitor.interfaces.RulesetMap;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class RuleManager {
	public RuleManager(ICS ics) {
	}

	/** The rule set of that id, or null when there is none. */
	public RulesetData getRulesetData(String id) throws AssetException {
		try {
			RowList r = Database.query("SELECT rulesetxml FROM Rulesets WHERE id=?", Long.valueOf(id));
			return r.hasData() ? new RulesetData(RowList.text(r.getCell(0, 0)), AssetLists.loadMap(Long.parseLong(id), "ruleset"))
					: null;
		} catch (SQLException | NumberFormatException e) {
			throw new AssetException(e);
		}
	}

	/** Stores a rule set (null id: a new one); its id. */
	public String save(String id, String xml, RulesetMap map) throws SQLException {
		long rid = id == null ? Database.nextId() : Long.parseLong(id);
		Database.update("MERGE INTO Rulesets (id, rulesetxml) KEY (id) VALUES (?,?)", rid, xml);
		AssetLists.saveMap(rid, "ruleset", map);
		return String.valueOf(rid);
	}
}
