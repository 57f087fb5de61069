/*
 * Part of the host stand-in (no host counterpart by name): the plain manager of a complex asset
 * type, and the base of the flex managers. Each manager is made with its context and type name.
 */
package com.openmarket.assetframework.complexasset;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.openmarket.assetframework.interfaces.IAssetManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AssetTypeProperties;
import com.openmarket.xcelerate.interfaces.IAssetTypeProperties;
import com.openmarket.xcelerate.util.TypeTables;
import com.ralbevex.assetapi.def.AttributeDef;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class ComplexAssetManager implements IAssetManager {
	protected final ICS ics;
	protected final String type;

	public ComplexAssetManager(ICS ics, String type) {
		this.ics = ics;
		this.type = type;
	}

	/** The type's attribute definitions, from its table (see TypeTables); the same for every subtype. */
	public List<AttributeDef> getAttributeDefs(String subtype) throws AssetException {
		try {
			return TypeTables.attributeDefs(type);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** A plain complex type has no parents. */
	public List<AttributeDef> getParentDefs(String subtype) throws AssetException {
		return new ArrayList<AttributeDef>();
	}

	public IAssetTypeProperties getAssetTypeProperties() throws AssetException {
		try {
			return AssetTypeProperties.of(type);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** The subtypes legal in the site (see TypeTables.legalSubtypes), column subtype. */
	public IList getLegalSubtypes(String site) throws AssetException {
		try {
			return TypeTables.legalSubtypes(type, site);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** The subtype column of the asset. */
	public String getSubtypeOfAsset(String assetId) throws AssetException {
		try {
			RowList r = Database.query("SELECT subtype FROM " + type + " WHERE id=?", Long.valueOf(assetId));
			return r.hasData() ? RowList.text(r.getCell(0, 0)) : null;
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** The id of the asset of this type with that name, not voided; null when none. */
	public String locate(String name) throws AssetException {
		try {
			RowList r = Database.query("SELECT id FROM " + type + " WHERE name=? AND (status IS NULL OR status<>'VO')",
					name);
			return r.hasData() ? RowList.text(r.getCell(0, 0)) : null;
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	public ComplexAsset load(String assetId) throws AssetException {
		return (ComplexAsset) Asset.load(ics, type, Long.parseLong(assetId));
	}

	/** The assets of this type in the site ("" for all): columns assetid and name, by name. */
	public IList getAllAssetListSorted(String pubId) throws AssetException {
		try {
			String live = "(t.status IS NULL OR t.status<>'VO')";
			if (pubId == null || pubId.isEmpty())
				return Database.query("SELECT t.id AS assetid, t.name AS name FROM " + type + " t WHERE " + live
						+ " ORDER BY t.name");
			return Database.query("SELECT DISTINCT t.id AS assetid, t.name AS name FROM " + type
					+ " t, AssetPublication p WHERE t.id=p.assetid AND (p.pubid=? OR p.pubid=0) AND " + live
					+ " ORDER BY t.name", Long.valueOf(pubId));
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}
}
