/*
 * Part of the host stand-in (an unnamed host class): the manager of the AdvCols type. A
 * recommendation's encoding is that of its selection rule set (column ruleset, rule set XML).
 */
package com.openmarket.gator.relationships;

import java.sql.SQLException;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IQueryList;
import com.openmarket.basic.listobject.ListList;
import com.openmarket.gator.common.EngageAssetManager;
import com.openmarket.gator.interfaces.IRelationshipManager;
import com.openmarket.visitor.interfaces.IRuleSetDef;
import com.openmarket.visitor.interfaces.RuleSetDefFactory;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class RelationshipManager extends EngageAssetManager implements IRelationshipManager {
	public RelationshipManager(ICS ics, String type) {
		super(ics, type);
	}

	/** The recommendations in the site (column assetid). */
	public IQueryList getAssetQueryList(String pubId) throws AssetException {
		IList all = getAllAssetListSorted(pubId);
		ListList ret = new ListList("assetid");
		try {
			for (int i = 1; i <= all.numRows(); i++) {
				all.moveTo(i);
				ret.addRow(all.getValue("assetid"));
			}
		} catch (NoSuchFieldException e) {
			throw new AssetException(e);
		}
		return () -> ret;
	}

	/**
	 * The encodings (columns assetid, encoding) of the selection rule sets of the recommendations
	 * listed (null: of all of them, not voided); one without a rule set is left out.
	 */
	public IQueryList getRulesetEncoding(IQueryList assets) throws AssetException {
		ListList ret = new ListList("assetid", "encoding");
		try {
			RowList r = Database.query("SELECT id, ruleset FROM AdvCols WHERE status IS NULL OR status<>'VO' ORDER BY id");
			IList wanted = assets == null ? null : assets.getResults();
			for (int i = 0; i < r.numRows(); i++) {
				String id = RowList.text(r.getCell(0, i)), xml = RowList.text(r.getCell(1, i));
				if (xml.isEmpty() || wanted != null && !listed(wanted, id))
					continue;
				IRuleSetDef rsd = RuleSetDefFactory.make();
				rsd.fromXML(xml, ics);
				ret.addRow(id, rsd.getEncoding());
			}
		} catch (SQLException | NoSuchFieldException e) {
			throw new AssetException(e);
		}
		return () -> ret;
	}

	private static boolean listed(IList assets, String id) throws NoSuchFieldException {
		for (int i = 1; i <= assets.numRows(); i++) {
			assets.moveTo(i);
			if (id.equals(assets.getValue("assetid")))
				return true;
		}
		return false;
	}
}
