/*
 * Stand-in for the host element OpenMarket/Gator/FlexibleAssets/AssetMaker/addSQL: makes the
 * tables of a new flex family type (variables AssetType and sqltype). Every type gets <type>
 * with the standard columns; a flex asset type adds flextemplateid and renderid, a parent type
 * flexgrouptemplateid; both also get <type>_Mungo, one row per attribute value, with a column per
 * kind of value. An attribute type adds the value type (a value type name: string, int, float,
 * money, date, text, url, asset, blob), the value count (a ValueCount name, SINGLE when empty) and
 * the type an asset value refers to and its editor (the XML of its presentation object). A
 * definition type adds style, how its parents are picked (T from a tree, S from select boxes).
 */
package com.openmarket.gator.flexibleassets.assetmaker;

import java.util.Arrays;
import java.util.List;

import com.openmarket.xcelerate.util.TypeTables;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IPS;
import COM.FutureTense.XML.Template.Seed2;

public class AddSQL implements Seed2 {
	static final List<String> MUNGO = Arrays.asList("id BIGINT PRIMARY KEY", "cs_ownerid BIGINT NOT NULL",
			"cs_attrid BIGINT NOT NULL", "ordinal INTEGER", "stringvalue VARCHAR(2000)", "textvalue CLOB",
			"intvalue BIGINT", "floatvalue DOUBLE", "moneyvalue DECIMAL(19,2)", "datevalue TIMESTAMP",
			"assetvalue BIGINT", "blobvalue BIGINT", "urlvalue VARCHAR(255)");

	private ICS ics;

	public void SetAppLogic(IPS ips) {
		ics = ips.GetICSObject();
	}

	public String Execute(FTValList in, FTValList out) {
		String type = in.getValString("AssetType"), kind = in.getValString("sqltype");
		List<String> cols = "FlexAssets".equals(kind)
				? TypeTables.columns("flextemplateid BIGINT COMMENT 'asset'", "renderid BIGINT", "externalid VARCHAR(255)")
				: "FlexGroups".equals(kind) ? TypeTables.columns("flexgrouptemplateid BIGINT COMMENT 'asset'")
						: "Attributes".equals(kind)
								? TypeTables.columns("valuetype VARCHAR(16)", "valuecount VARCHAR(16)", "valueassettype VARCHAR(64)",
										"editor VARCHAR(4000)")
								: "FlexDefinitions".equals(kind) ? TypeTables.columns("style VARCHAR(1)") : TypeTables.columns();
		if (TypeTables.create(ics, type, cols, null, null) == 0
				&& ("FlexAssets".equals(kind) || "FlexGroups".equals(kind)))
			TypeTables.create(ics, type + "_Mungo", MUNGO, null, null);
		return "";
	}
}
