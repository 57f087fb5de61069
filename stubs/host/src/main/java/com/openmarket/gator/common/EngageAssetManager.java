/*
 * Part of the host stand-in (an unnamed host class): the manager of the engage asset types
 * (Segments, Promotions, ScalarVals, HFields, HistoryVals, HistoryGroup; AdvCols through
 * RelationshipManager). Their attributes are those every asset has, their table's columns and the
 * lists and key maps they keep beside the row: a list of rows is a LIST whose data map holds its
 * columns, a key map an ARRAY of "Ruleset Map" structs; the assets they refer to are assetreferences,
 * as complex types describe them.
 */
package com.openmarket.gator.common;

import static com.ralbevex.assetapi.def.AttributeTypeEnum.ARRAY;
import static com.ralbevex.assetapi.def.AttributeTypeEnum.ASSETREFERENCE;
import static com.ralbevex.assetapi.def.AttributeTypeEnum.FLOAT;
import static com.ralbevex.assetapi.def.AttributeTypeEnum.LIST;
import static com.ralbevex.assetapi.def.AttributeTypeEnum.STRING;
import static com.ralbevex.assetapi.def.AttributeTypeEnum.STRUCT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.openmarket.assetframework.complexasset.ComplexAssetManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.asset.AttributeDefImpl;
import com.openmarket.xcelerate.util.TypeTables;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties.ValueCount;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

import COM.FutureTense.Interfaces.ICS;

public class EngageAssetManager extends ComplexAssetManager {
	public EngageAssetManager(ICS ics, String type) {
		super(ics, type);
	}

	@Override
	public List<AttributeDef> getAttributeDefs(String subtype) throws AssetException {
		List<AttributeDef> defs = new ArrayList<AttributeDef>(TypeTables.specialDefs());
		defs.addAll(super.getAttributeDefs(subtype));
		defs.addAll(kept(type));
		return defs;
	}

	/** The lists and maps an asset of the type keeps beside its row. */
	private static List<AttributeDef> kept(String type) {
		switch (type) {
		case "Segments":
			return Arrays.asList(map("rulesetmap"));
		case "Promotions":
			return Arrays.asList(map("discrulesetmap"), map("rulesetmap"), def("Goals", LIST, one("goal", STRING)),
					def("Overrides", LIST, ref("relationshipid", "AdvCols"), one("assettype", STRING), ref("assetid"),
							one("recommendedassettype", STRING), ref("recommendedassetid"), one("confidence", FLOAT)));
		case "AdvCols":
			return Arrays.asList(def("Sortorder", LIST, one("attributetypename", STRING), one("attributename", STRING),
					one("direction", STRING)),
					def("Manualrecs", LIST, one("assettype", STRING), ref("assetid"), one("confidence", FLOAT),
							one("bucket", STRING)),
					def("types", STRING), map("selrulesetmap"));
		case "HistoryGroup":
			return Arrays.asList(def("eg_attrs", LIST, ref("attrid")));
		case "HistoryVals":
			return Arrays.asList(def("Fields", LIST, ref("assetid", "HFields")));
		case "HFields":
		case "ScalarVals":
			return Arrays.asList(def("Values", LIST, one("value", STRING)));
		default:
			return new ArrayList<AttributeDef>();
		}
	}

	private static AttributeDef map(String name) {
		AttributeDef row = one("Ruleset Map", STRUCT, one("key", STRING), one("type", STRING), one("value", STRING),
				ref("asset"));
		return def(name, ARRAY, row);
	}

	/** A reference to an asset of one of the types (of any type when none is given). */
	private static AttributeDef ref(String name, String... types) {
		AttributeDef d = one(name, ASSETREFERENCE);
		Map<String, String> refs = new LinkedHashMap<String, String>();
		for (String t : types)
			refs.put(t, "");
		d.getProperties().setAssetRef(refs);
		return d;
	}

	/** A multi-valued definition whose data map holds the fields given. */
	private static AttributeDef def(String name, AttributeTypeEnum type, AttributeDef... fields) {
		AttributeDef d = one(name, type, fields);
		d.getProperties().setValueCount(ValueCount.MULTI);
		return d;
	}

	private static AttributeDef one(String name, AttributeTypeEnum type, AttributeDef... fields) {
		AttributeDefImpl d = new AttributeDefImpl(name, null, type, false);
		d.getProperties().setValueCount(ValueCount.SINGLE);
		if (fields.length > 0) {
			Map<String, AttributeDef> map = new LinkedHashMap<String, AttributeDef>();
			for (AttributeDef f : fields)
				map.put(f.getName(), f);
			d.getProperties().setDataMap(map);
		}
		return d;
	}
}
