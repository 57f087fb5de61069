/*
 * Part of the host stand-in (no host counterpart): what the flex stand-in classes share. A family's
 * types come from its registries (see FlexTypeManagerFactory). A definition (flex, parent or page
 * definition) lists its attributes (kind A), parent definitions (G) and filters (F) in table
 * FlexDefEntries. An attribute asset keeps its value type, value count and referenced type in its
 * own columns (valuetype, valuecount, valueassettype), the subtypes it takes in FlexAttrSubtypes.
 * A flex asset's values are rows of <type>_Mungo, one per value, in the column of the value type;
 * a blob value is a MungoBlobs row naming a file; parents are rows of FlexParents.
 */
package com.openmarket.gator.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.openmarket.xcelerate.asset.AttributeDefImpl;
import com.openmarket.xcelerate.asset.SpecialAttributeDefs;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;

public final class FlexFamily {
	/** Value type names by code less one (1 string ... 9 blob), and the _Mungo column of each. */
	public static final List<String> TYPES = Arrays.asList("string", "int", "float", "money", "date", "text", "url",
			"asset", "blob");
	static final String[] COLUMNS = { "stringvalue", "intvalue", "floatvalue", "moneyvalue", "datevalue", "textvalue",
			"urlvalue", "assetvalue", "blobvalue" };
	/** Value count names by value method code. */
	public static final List<String> COUNTS = Arrays.asList("MULTI", "SINGLE", "MULTI_ORDERED", "SINGLEUNIQUE");
	public static final String LIVE = "(status IS NULL OR status<>'VO')";

	private FlexFamily() {
	}

	/** The first column of the first row, as text; null when there is none. */
	static String one(String sql, Object... args) throws SQLException {
		RowList r = Database.query(sql, args);
		return r.hasData() && r.getCell(0, 0) != null ? RowList.text(r.getCell(0, 0)) : null;
	}

	/** The attribute type of any member of a family. */
	public static String attributeType(String type) throws SQLException {
		return one("SELECT assetattr FROM FlexAssetTypes WHERE assettype=? UNION ALL SELECT assetattr FROM FlexGroupTypes"
				+ " WHERE assettype=? UNION ALL SELECT assetattr FROM FlexTemplateTypes WHERE assettype=? UNION ALL"
				+ " SELECT assetattr FROM FlexGroupTemplateTypes WHERE assettype=? UNION ALL SELECT assetattr FROM"
				+ " FlexFilterTypes WHERE assettype=?", type, type, type, type, type);
	}

	/** The filter type of a family member other than a filter type. */
	public static String filterType(String type) throws SQLException {
		return one("SELECT assetfilter FROM FlexAssetTypes WHERE assettype=? UNION ALL SELECT assetfilter FROM"
				+ " FlexGroupTypes WHERE assettype=? UNION ALL SELECT assetfilter FROM FlexTemplateTypes WHERE assettype=?"
				+ " UNION ALL SELECT assetfilter FROM FlexGroupTemplateTypes WHERE assettype=?", type, type, type, type);
	}

	/** The definition type of a flex asset, parent or Page type. */
	public static String definitionType(String type) throws SQLException {
		return one("SELECT assettemplate FROM FlexAssetTypes WHERE assettype=? UNION ALL SELECT assettemplate FROM"
				+ " FlexGroupTypes WHERE assettype=?", type, type);
	}

	/** The parent type of a flex asset or parent type (a parent type's parents are of its own type). */
	public static String groupType(String type) throws SQLException {
		return one("SELECT assetgroup FROM FlexAssetTypes WHERE assettype=? UNION ALL SELECT assettype FROM FlexGroupTypes"
				+ " WHERE assettype=?", type, type);
	}

	/** The id of the live asset of the type with that name, or null. */
	public static Long idOf(String type, String name) throws SQLException {
		String id = one("SELECT id FROM " + type + " WHERE name=? AND " + LIVE, name);
		return id == null ? null : Long.valueOf(id);
	}

	/** What a definition lists of a kind (A, G or F): itemid, required, multiple, ordinal, by ordinal. */
	static RowList entries(long defId, String kind) throws SQLException {
		return Database.query("SELECT itemid, required, multiple, ordinal FROM FlexDefEntries WHERE ownerid=? AND kind=?"
				+ " ORDER BY ordinal", defId, kind);
	}

	/** The name of the definition of a flex asset, parent or Page, or null. */
	public static String subtypeOf(String type, long id) throws SQLException {
		String column = Database.columns(type).contains("FLEXTEMPLATEID") ? "flextemplateid" : "flexgrouptemplateid";
		return one("SELECT d.name FROM " + type + " t, " + definitionType(type) + " d WHERE t.id=? AND d.id=t." + column, id);
	}

	/**
	 * The flex attributes of a flex asset, parent or Page type: those its definition named subtype
	 * lists, required as it says, or all the family's attributes when no subtype is given.
	 */
	public static List<AttributeDef> attributeDefs(String type, String subtype) throws SQLException {
		List<AttributeDef> defs = new ArrayList<AttributeDef>();
		String attrType = attributeType(type), defType = definitionType(type);
		if (attrType == null || defType == null)
			return defs;
		if (subtype == null || subtype.isEmpty()) {
			RowList r = Database.query("SELECT id FROM " + attrType + " WHERE " + LIVE + " ORDER BY name");
			for (int i = 0; i < r.numRows(); i++)
				defs.add(attributeDef(attrType, ((Number) r.getCell(0, i)).longValue(), false));
			return defs;
		}
		Long def = idOf(defType, subtype);
		RowList e = def == null ? new RowList() : entries(def, "A");
		for (int i = 0; i < e.numRows(); i++)
			defs.add(attributeDef(attrType, ((Number) e.getCell(0, i)).longValue(), "T".equals(e.getCell(1, i))));
		return defs;
	}

	/** The definition of one attribute asset. */
	static AttributeDef attributeDef(String attrType, long id, boolean required) throws SQLException {
		RowList a = Database.query("SELECT name, description, valuetype, valuecount, valueassettype FROM " + attrType
				+ " WHERE id=?", id);
		AttributeTypeEnum t = AttributeTypeEnum.fromValue(RowList.text(a.getCell(2, 0)));
		AttributeDefImpl d = new AttributeDefImpl(RowList.text(a.getCell(0, 0)), (String) a.getCell(1, 0),
				t == null ? AttributeTypeEnum.STRING : t, required);
		AttributeDefProperties p = d.getProperties();
		p.setValueCount(AttributeDefProperties.ValueCount.valueOf(a.getCell(3, 0) == null ? "SINGLE"
				: RowList.text(a.getCell(3, 0))));
		p.setAssetType(t == AttributeTypeEnum.ASSET ? (String) a.getCell(4, 0) : null);
		p.setSubtypes(subtypes(id));
		p.setAttributeId(id);
		return d;
	}

	static List<String> subtypes(long attrId) throws SQLException {
		List<String> ret = new ArrayList<String>();
		RowList r = Database.query("SELECT subtype FROM FlexAttrSubtypes WHERE ownerid=? ORDER BY subtype", attrId);
		for (int i = 0; i < r.numRows(); i++)
			ret.add(RowList.text(r.getCell(0, i)));
		return ret;
	}

	/**
	 * The parent definitions that the definition named subtype lists, each named after the parent
	 * definition, of the parent type, required and multiple as the definition says.
	 */
	public static List<AttributeDef> parentDefs(String type, String subtype) throws SQLException {
		List<AttributeDef> defs = new ArrayList<AttributeDef>();
		String defType = definitionType(type), group = groupType(type);
		Long def = defType == null || group == null ? null : idOf(defType, subtype);
		if (def == null)
			return defs;
		String parentDefType = definitionType(group);
		RowList e = entries(def, "G");
		for (int i = 0; i < e.numRows(); i++) {
			RowList pd = Database.query("SELECT name, description FROM " + parentDefType + " WHERE id=?", e.getCell(0, i));
			AttributeDefImpl d = new AttributeDefImpl(RowList.text(pd.getCell(0, 0)), (String) pd.getCell(1, 0),
					AttributeTypeEnum.ASSET, "T".equals(e.getCell(1, i)));
			d.getProperties().setValueCount("T".equals(e.getCell(2, i)) ? AttributeDefProperties.ValueCount.MULTI
					: AttributeDefProperties.ValueCount.SINGLE);
			d.getProperties().setAssetType(group);
			defs.add(d);
		}
		return defs;
	}

	/** The value type code (1 string ... 9 blob) of an attribute asset; string when unset. */
	public static int valueType(String attrType, long attrId) throws SQLException {
		return TYPES.indexOf(one("SELECT COALESCE(valuetype, 'string') FROM " + attrType + " WHERE id=?", attrId)) + 1;
	}

	/** The named arguments of a flex attribute or filter asset, in order. */
	public static Map<String, String> arguments(long owner) throws SQLException {
		Map<String, String> args = new LinkedHashMap<String, String>();
		RowList r = Database.query("SELECT name, val FROM FlexArgs WHERE ownerid=? ORDER BY ordinal", owner);
		for (int i = 0; i < r.numRows(); i++)
			args.put(RowList.text(r.getCell(0, i)), (String) r.getCell(1, i));
		return args;
	}

	public static void saveArguments(long owner, Map<String, String> args) throws SQLException {
		Database.update("DELETE FROM FlexArgs WHERE ownerid=?", owner);
		int ordinal = 1;
		for (Map.Entry<String, String> a : args.entrySet())
			Database.update("INSERT INTO FlexArgs (ownerid, name, val, ordinal) VALUES (?,?,?,?)", owner, a.getKey(),
					a.getValue(), ordinal++);
	}

	/**
	 * A special attribute definition (kept beside the type's columns), many-valued when its type is a
	 * list, its data map holding the fields given.
	 */
	public static AttributeDefImpl special(String name, AttributeTypeEnum type, AttributeDef... fields) {
		return SpecialAttributeDefs.meta(name, type, type == AttributeTypeEnum.LIST || type == AttributeTypeEnum.ARRAY
				? AttributeDefProperties.ValueCount.MULTI : AttributeDefProperties.ValueCount.SINGLE, fields);
	}

	/** The definition of the Arguments of a flex attribute or filter, of that type: rows of name and value. */
	public static AttributeDefImpl argumentsDef(AttributeTypeEnum type) {
		return special("Arguments", type, special("name", AttributeTypeEnum.STRING),
				special("value", AttributeTypeEnum.STRING));
	}
}
