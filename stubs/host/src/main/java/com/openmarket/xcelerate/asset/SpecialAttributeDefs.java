/*
 * Part of the host stand-in (no host counterpart): the definitions of the attributes the host's
 * own types keep outside their table (element and site catalogs, structured values, the site
 * plan), and the builder of every definition the stand-in makes itself. An ARRAY holds its one
 * STRUCT definition in its data map, a STRUCT or a LIST its fields.
 */
package com.openmarket.xcelerate.asset;

import static com.ralbevex.assetapi.def.AttributeTypeEnum.ARRAY;
import static com.ralbevex.assetapi.def.AttributeTypeEnum.ASSET;
import static com.ralbevex.assetapi.def.AttributeTypeEnum.BLOB;
import static com.ralbevex.assetapi.def.AttributeTypeEnum.INT;
import static com.ralbevex.assetapi.def.AttributeTypeEnum.STRING;
import static com.ralbevex.assetapi.def.AttributeTypeEnum.STRUCT;
import static com.ralbevex.assetapi.def.AttributeTypeEnum.URL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties.ValueCount;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

public final class SpecialAttributeDefs {
	private SpecialAttributeDefs() {
	}

	public static List<AttributeDef> template() {
		AttributeDef page = struct("Structure siteentry", text("pagename"),
				array("defaultarguments", struct("Structure defaultarguments", text("name"), text("value"))));
		AttributeDef element = struct("Structure Element", text("elementname"), one("url", URL), text("description"),
				text("resdetails1"), text("resdetails2"), text("csstatus"), text("sscacheinfo"), text("cscacheinfo"),
				array("siteentry", page));
		return Arrays.asList(arguments(), composition(false), array("Called", text("Call")),
				array("Thumbnail", struct("Structure Thumbnail", text("theme"), one("thumb", BLOB))), mapping(),
				array("element", element), many("acl", STRING), many("pagecriteria", STRING),
				many("applicablesubtypes", STRING));
	}

	public static List<AttributeDef> csElement() {
		return Arrays.asList(composition(true), mapping(), arguments(), text("elementname"), text("resdetails1"),
				text("resdetails2"), one("url", URL));
	}

	public static List<AttributeDef> siteEntry() {
		return Arrays.asList(text("pagename"), text("rootelement"), text("sscacheinfo"), text("cscacheinfo"),
				many("pagecriteria", STRING), text("csstatus"),
				array("defaultarguments", struct("DefaultArguments", text("name"), text("value"))), text("pageletonly"));
	}

	public static List<AttributeDef> sitePlan() {
		return Arrays.asList(one("SPTParent", ASSET), one("SPTRank", INT), text("SPTNCode"));
	}

	private static AttributeDef arguments() {
		return array("Arguments", struct("Structure Arguments", text("name"), text("description"),
				array("values", struct("Structure values", text("value"), text("description")))));
	}

	/** A CSElement's members name their asset by type and id text, a Template's by asset id. */
	private static AttributeDef composition(boolean element) {
		List<AttributeDef> fields = new ArrayList<AttributeDef>(element ? Arrays.asList(text("assettype"), text("assetid"))
				: Arrays.asList(one("assetid", ASSET)));
		fields.addAll(Arrays.asList(text("theme"), text("tname"), text("site"), text("context"),
				struct("targs", many("name", STRING), many("value", STRING))));
		return array("Composition", struct("Structure Composition", text("slot"),
				array("members", struct("Structure members", fields.toArray(new AttributeDef[0])))));
	}

	private static AttributeDef mapping() {
		return array("Mapping", struct("Structure Mapping", text("key"), text("value"), text("siteid"), text("type")));
	}

	/** A definition of that type and count whose data map holds the fields given, by name in order (none: no map). */
	public static AttributeDefImpl def(String name, AttributeTypeEnum type, ValueCount count, AttributeDef... fields) {
		AttributeDefImpl d = new AttributeDefImpl(name, null, type, false);
		d.getProperties().setValueCount(count);
		if (fields.length > 0) {
			Map<String, AttributeDef> map = new LinkedHashMap<String, AttributeDef>();
			for (AttributeDef f : fields)
				map.put(f.getName(), f);
			d.getProperties().setDataMap(map);
		}
		return d;
	}

	/** The same, marked as a meta-data attribute. */
	public static AttributeDefImpl meta(String name, AttributeTypeEnum type, ValueCount count, AttributeDef... fields) {
		AttributeDefImpl d = def(name, type, count, fields);
		d.setIsMetadataAttribute(true);
		return d;
	}

	public static AttributeDef one(String name, AttributeTypeEnum type, AttributeDef... fields) {
		return def(name, type, ValueCount.SINGLE, fields);
	}

	public static AttributeDef many(String name, AttributeTypeEnum type, AttributeDef... fields) {
		return def(name, type, ValueCount.MULTI, fields);
	}

	private static AttributeDef text(String name) {
		return one(name, STRING);
	}

	private static AttributeDef struct(String name, AttributeDef... fields) {
		return one(name, STRUCT, fields);
	}

	private static AttributeDef array(String name, AttributeDef item) {
		return many(name, ARRAY, item);
	}
}
