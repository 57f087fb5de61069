/*
 * Part of the host stand-in (no host counterpart): the tables of asset types. Every asset table
 * starts with the standard columns; an asset type's attribute definitions are its table's columns
 * (standard, meta-data) and the properties its descriptor declares (its own attributes).
 */
package com.openmarket.xcelerate.util;

import static com.openmarket.xcelerate.asset.SpecialAttributeDefs.meta;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.openmarket.assetmaker.asset.AMAsset;
import com.openmarket.xcelerate.asset.AttributeDefImpl;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties.ValueCount;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

import COM.FutureTense.CS.Context;
import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;

public final class TypeTables {
	/** The columns every asset table has (the same as the host's own tables in host-schema.sql). */
	public static final List<String> STANDARD = Arrays.asList("id BIGINT PRIMARY KEY", "name VARCHAR(255)",
			"description VARCHAR(255)", "subtype VARCHAR(255)", "status VARCHAR(2)", "createdby VARCHAR(64)",
			"createddate TIMESTAMP", "updatedby VARCHAR(64)", "updateddate TIMESTAMP", "startdate TIMESTAMP",
			"enddate TIMESTAMP", "template VARCHAR(64)", "filename VARCHAR(255)", "path VARCHAR(255)",
			"externaldoctype VARCHAR(64)", "urlexternaldoc VARCHAR(255)", "urlexternaldocxml VARCHAR(255)",
			"fw_uid VARCHAR(64)");

	private TypeTables() {
	}

	/**
	 * Creates a table (each column "name definition") through the catalog, which records it in
	 * SystemInfo with its upload folder and ACLs; returns errno.
	 */
	public static int create(ICS ics, String table, List<String> columns, String defdir, String acl) {
		FTValList args = new FTValList();
		args.setValString("ftcmd", "createtable");
		args.setValString("tablename", table);
		args.setValString("systable", "obj");
		args.setValString("uploadDir", defdir == null ? null : defdir.trim().replace('\\', '/'));
		args.setValString("aclList", acl);
		for (int i = 0; i < columns.size(); i++) {
			String[] c = columns.get(i).split(" ", 2);
			args.setValString("colname" + i, c[0]);
			args.setValString("colvalue" + i, c[1]);
		}
		ics.CatalogManager(args);
		return ics.GetErrno();
	}

	/** The standard columns and then the given ones. */
	public static List<String> columns(String... more) {
		List<String> cols = new ArrayList<String>(STANDARD);
		cols.addAll(Arrays.asList(more));
		return cols;
	}

	/**
	 * The type's attribute definitions in column order: a column that a property of the type's
	 * descriptor names (with its _file and _folder columns) gives that property's definition, any
	 * other column a meta-data definition typed by its SQL type (or by its remark, "asset").
	 */
	public static List<AttributeDef> attributeDefs(String type) throws SQLException {
		RowList t = Database.query("SELECT urldescriptor FROM AssetType WHERE assettype=?", type);
		String descriptor = t.hasData() ? RowList.text(t.getCell(0, 0)) : null;
		List<AttributeDef> props = descriptor == null || descriptor.isEmpty() ? new ArrayList<AttributeDef>()
				: AMAsset.attributeDefs(descriptor);
		List<AttributeDef> defs = new ArrayList<AttributeDef>();
		try (ResultSet rs = Database.connection().getMetaData().getColumns(null, null, type.toUpperCase(), null)) {
			while (rs.next()) {
				String col = rs.getString("COLUMN_NAME").toLowerCase();
				AttributeDef prop = find(props, col.replaceAll("_(file|folder)$", ""));
				if (prop != null) {
					if (!defs.contains(prop))
						defs.add(prop);
					continue;
				}
				AttributeDefImpl d = new AttributeDefImpl(col, null,
						"asset".equals(rs.getString("REMARKS")) ? AttributeTypeEnum.ASSET : typeOf(rs.getInt("DATA_TYPE")),
						false);
				d.getProperties().setSize(rs.getInt("COLUMN_SIZE"));
				d.setIsMetadataAttribute(true);
				defs.add(d);
			}
		}
		return defs;
	}

	/**
	 * The meta-data attributes an asset has beside its columns, first its web references (so that
	 * a write sets them before its URL and BLOB attributes add theirs): sites (Publist: "0" for
	 * every site, else site names), dimensions, dimension parents, segment ratings (a struct of
	 * SegId, inRating and outRating each) and tags.
	 */
	public static List<AttributeDef> specialDefs() {
		AttributeDef mapping = meta("Structure Mapping", AttributeTypeEnum.STRUCT, ValueCount.SINGLE,
				meta("SegId", AttributeTypeEnum.STRING, ValueCount.SINGLE),
				meta("inRating", AttributeTypeEnum.STRING, ValueCount.SINGLE),
				meta("outRating", AttributeTypeEnum.STRING, ValueCount.SINGLE));
		return Arrays.asList(meta("Webreference", AttributeTypeEnum.WEBREFERENCE, ValueCount.MULTI),
				meta("Publist", AttributeTypeEnum.STRING, ValueCount.MULTI),
				meta("Dimension", AttributeTypeEnum.ASSET, ValueCount.SINGLE),
				meta("Dimension-parent", AttributeTypeEnum.ASSET, ValueCount.SINGLE),
				meta("SegRating", AttributeTypeEnum.ARRAY, ValueCount.MULTI, mapping),
				meta("fwtags", AttributeTypeEnum.STRING, ValueCount.MULTI));
	}

	/** A flex asset's relationships: each a struct of its recommendation (relid), the asset related and a confidence. */
	public static AttributeDef relationshipsDef() {
		return meta("Relationships", AttributeTypeEnum.ARRAY, ValueCount.MULTI,
				meta("RelationShips", AttributeTypeEnum.STRUCT, ValueCount.SINGLE,
						meta("relid", AttributeTypeEnum.ASSET, ValueCount.SINGLE),
						meta("asset", AttributeTypeEnum.ASSET, ValueCount.SINGLE),
						meta("confidence", AttributeTypeEnum.FLOAT, ValueCount.SINGLE)));
	}

	private static AttributeDef find(List<AttributeDef> defs, String name) {
		for (AttributeDef d : defs)
			if (d.getName().equalsIgnoreCase(name))
				return d;
		return null;
	}

	private static AttributeTypeEnum typeOf(int sqlType) {
		switch (sqlType) {
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			return AttributeTypeEnum.INT;
		case Types.BIGINT:
			return AttributeTypeEnum.LONG;
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			return AttributeTypeEnum.FLOAT;
		case Types.DECIMAL:
		case Types.NUMERIC:
			return AttributeTypeEnum.MONEY;
		case Types.DATE:
		case Types.TIMESTAMP:
			return AttributeTypeEnum.DATE;
		case Types.CLOB:
			return AttributeTypeEnum.LARGE_TEXT;
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
			return AttributeTypeEnum.BLOB;
		default:
			return AttributeTypeEnum.STRING;
		}
	}

	/**
	 * The subtypes legal for the type in a site (null or "" for every site; an id or a name),
	 * column subtype: the names of the assets of its definition type when it is a flex asset or
	 * parent type (FlexAssetTypes, FlexGroupTypes), else its AssetSubtypes rows.
	 */
	public static RowList legalSubtypes(String type, String site) throws SQLException {
		Long pubid = null;
		if (site != null && !site.isEmpty()) {
			RowList p = Database.query("SELECT id FROM Publication WHERE name=? OR CAST(id AS VARCHAR)=?", site, site);
			pubid = p.hasData() ? ((Number) p.getCell(0, 0)).longValue() : Long.valueOf(-1);
		}
		RowList def = Database.query("SELECT assettemplate FROM FlexAssetTypes WHERE assettype=?"
				+ " UNION SELECT assettemplate FROM FlexGroupTypes WHERE assettype=?", type, type);
		if (!def.hasData())
			return pubid == null
					? Database.query("SELECT DISTINCT subtype FROM AssetSubtypes WHERE assettype=? ORDER BY subtype", type)
					: Database.query("SELECT DISTINCT subtype FROM AssetSubtypes WHERE assettype=? AND (pubid=? OR pubid=0)"
							+ " ORDER BY subtype", type, pubid);
		String t = RowList.text(def.getCell(0, 0));
		String live = "(t.status IS NULL OR t.status<>'VO')";
		return pubid == null ? Database.query("SELECT t.name AS subtype FROM " + t + " t WHERE " + live + " ORDER BY t.name")
				: Database.query("SELECT DISTINCT t.name AS subtype FROM " + t + " t, AssetPublication p WHERE t.id=p.assetid"
						+ " AND (p.pubid=? OR p.pubid=0) AND " + live + " ORDER BY t.name", pubid);
	}

	/** Drops a type's tables and forgets every row kept about the type; errno -101 for an unknown type. */
	public static void drop(ICS ics, String type) {
		try {
			if (Database.update("DELETE FROM AssetType WHERE assettype=?", type) == 0) {
				((Context) ics).fail(Context.ERR_NO_ROWS, "no asset type " + type);
				return;
			}
			for (String table : new String[] { type, type + "_Mungo" }) {
				try (Statement st = Database.connection().createStatement()) {
					st.execute("DROP TABLE IF EXISTS " + table);
				}
				Database.update("DELETE FROM SystemInfo WHERE tblname=?", table);
			}
			Database.update("DELETE FROM AssocNamed_Subtypes WHERE ownerid IN (SELECT id FROM AssocNamed WHERE assettype=?)",
					type);
			Database.update("DELETE FROM AssetAssociations WHERE ownertype=?", type);
			for (String table : new String[] { "AssetTypeManagers", "AssetTypeProperties", "Category", "AssetSubtypes",
					"AssocNamed", "SearchIndexConfig", "AssetPublication" })
				Database.update("DELETE FROM " + table + " WHERE assettype=?", type);
			ics.ClearErrno();
		} catch (SQLException e) {
			((Context) ics).fail(Context.ERR_FAILED, e.getMessage());
		}
	}
}
