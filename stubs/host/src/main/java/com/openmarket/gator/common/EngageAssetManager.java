/*
 * Part of the host stand-in (an unnamed host class): the manager of the engage asset types
 * (Segments, Promotions, ScalarVals, HFields, HistoryVals, HistoryGroup; AdvCols through
 * RelationshipManager). Their attributes are those every asset has, their table's columns and the
 * lists and key maps they keep beside the row: a list of rows is a LIST whose data map holds its
 * columns, a key map an ARRAY of "Ruleset Map" structs; the assets they refer to are assetreferences,
 * as complex types describe them.
 */
package com.openmarket.gator.common;

import static com.openmarket.xcelerate.asset.SpecialAttributeDefs.many;
import static com.openmarket.xcelerate.asset.SpecialAttributeDefs.one;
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
import com.openmarket.xcelerate.util.TypeTables;
import com.ralbevex.assetapi.def.AttributeDef;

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
			return Arrays.asList(map("discrulesetmap"), map("rulesetmap"), many("Goals", LIST, one("goal", STRING)),
					many("Overrides", LIST, ref("relationshipid", "AdvCols"), one("assettype", STRING), ref("assetid"),
							one("recommendedassettype", STRING), ref("recommendedassetid"), one("confidence", FLOAT)));
		case "AdvCols":
			return Arrays.asList(many("Sortorder", LIST, one("attributetypename", STRING), one("attributename", STRING),
					one("direction", STRING)),
					many("Manualrecs", LIST, one("assettype", STRING), ref("assetid"), one("confidence", FLOAT),
							one("bucket", STRING)),
					many("types", STRING), map("selrulesetmap"));
		case "HistoryGroup":
			return Arrays.asList(many("eg_attrs", LIST, ref("attrid")));
		case "HistoryVals":
			return Arrays.asList(many("Fields", LIST, ref("assetid", "HFields")));
		case "HFields":
		case "ScalarVals":
			return Arrays.asList(many("Values", LIST, one("value", STRING)));
		default:
			return new ArrayList<AttributeDef>();
		}
	}

	private static AttributeDef map(String name) {
		AttributeDef row = one("Ruleset Map", STRUCT, one("key", STRING), one("type", STRING), one("value", STRING),
				ref("asset"));
		return many(name, ARRAY, row);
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
}
