/*
 * Stand-in for the host class com.openmarket.gator.common.BaseFlexManager: the manager of a flex
 * asset or flex parent type. Its attributes are the special ones of every asset (see TypeTables),
 * its table's columns and the flex attributes of a definition, its parents those a definition
 * lists (see FlexFamily).
 */
package com.openmarket.gator.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.openmarket.assetframework.complexasset.ComplexAssetManager;
import com.openmarket.basic.common.SingleStringList;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.listobject.ListList;
import com.openmarket.gator.interfaces.IAttributableAssetManager;
import com.openmarket.gator.interfaces.IGroupableAssetManager;
import com.openmarket.gator.interfaces.ITemplateableAssetManager;
import com.openmarket.xcelerate.util.TypeTables;
import com.ralbevex.assetapi.def.AttributeDef;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class BaseFlexManager extends ComplexAssetManager
		implements IAttributableAssetManager, IGroupableAssetManager, ITemplateableAssetManager {
	public BaseFlexManager(ICS ics, String type) {
		super(ics, type);
	}

	/** The special attributes with the relationships, the columns, then the flex attributes of the definition named subtype (of the family without one). */
	@Override
	public List<AttributeDef> getAttributeDefs(String subtype) throws AssetException {
		List<AttributeDef> defs = new ArrayList<AttributeDef>(TypeTables.specialDefs());
		defs.add(TypeTables.relationshipsDef());
		defs.addAll(super.getAttributeDefs(subtype));
		try {
			defs.addAll(FlexFamily.attributeDefs(type, subtype));
			return defs;
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	@Override
	public List<AttributeDef> getParentDefs(String subtype) throws AssetException {
		try {
			return FlexFamily.parentDefs(type, subtype);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** The name of the asset's definition, or null. */
	@Override
	public String getSubtypeOfAsset(String assetId) throws AssetException {
		try {
			return FlexFamily.subtypeOf(type, Long.parseLong(assetId));
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	public String getTemplateType() throws AssetException {
		try {
			return FlexFamily.definitionType(type);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	public String getGroupType() throws AssetException {
		try {
			return FlexFamily.groupType(type);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	public String getAttributeAssetType() throws AssetException {
		try {
			return FlexFamily.attributeType(type);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** For the ids in column assetid, their parents in column parentid. */
	public IList getImmediateParentIdentifiers(IList assets) throws AssetException {
		ListList ret = new ListList("parentid");
		for (long p : parents(assets, false))
			ret.addRow(String.valueOf(p));
		return ret;
	}

	public String getParentType() throws AssetException {
		return getGroupType();
	}

	/** For the ids in column assetid, all their ancestors in column assetid. */
	public IList getParentIdentifiers(IList assets) throws AssetException {
		ListList ret = new ListList("assetid");
		for (long p : parents(assets, true))
			ret.addRow(String.valueOf(p));
		return ret;
	}

	private Set<Long> parents(IList assets, boolean all) throws AssetException {
		Set<Long> found = new LinkedHashSet<Long>();
		try {
			List<Long> level = new ArrayList<Long>();
			for (int i = 1; i <= assets.numRows(); i++) {
				assets.moveTo(i);
				level.add(Long.valueOf(assets.getValue("assetid")));
			}
			while (!level.isEmpty()) {
				List<Long> next = new ArrayList<Long>();
				for (long id : level)
					for (long p : FlexValues.parents(id))
						if (found.add(p))
							next.add(p);
				level = all ? next : new ArrayList<Long>();
			}
			return found;
		} catch (SQLException | NoSuchFieldException e) {
			throw new AssetException(e);
		}
	}

	/** The assets of the type in the site whose definition is one of defIds: columns assetid and name, by name. */
	public IList getSortedTypedAssets(String pubId, SingleStringList defIds) throws AssetException {
		List<Object> args = new ArrayList<Object>();
		args.add(Long.valueOf(pubId));
		for (int i = 0; i < defIds.numRows(); i++)
			args.add(Long.valueOf(RowList.text(defIds.getCell(0, i))));
		try {
			String column = Database.columns(type).contains("FLEXTEMPLATEID") ? "flextemplateid" : "flexgrouptemplateid";
			return Database.query("SELECT DISTINCT t.id AS assetid, t.name AS name FROM " + type + " t, AssetPublication p"
					+ " WHERE t.id=p.assetid AND (p.pubid=? OR p.pubid=0) AND (t.status IS NULL OR t.status<>'VO') AND t."
					+ column + " IN (" + String.join(",", Collections.nCopies(args.size() - 1, "?")) + ") ORDER BY t.name",
					args.toArray());
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}
}
