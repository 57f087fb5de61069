/*
 * Checks that the list and struct attributes of the engagement asset types (Segments, Promotions,
 * AdvCols and the history and visitor types) come back intact from the shared manager. Each test
 * builds a named asset with create and fills its list attributes through rows or Structs.array. It
 * then calls insertReadAndRewrite, which inserts the asset, reads it, updates with that read copy
 * unchanged, and compares a second read for the named attributes. Values are checked through the
 * string form of Structs.plain. The expected strings list each row's fields alphabetically, so
 * they depend on the order plain gives.
 */
package com.ralbevex.assetapi.data;

import static com.ralbevex.assetapi.data.Structs.*;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.ralbevex.assetapi.def.AttributeDef;

public class EngageAssetDataTest {
	/** Sets a list attribute to rows, each from name, value pairs of the list's fields. */
	private static void rows(MutableAssetData d, String name, Object[]... rows) {
		// The attribute's own definition is where item looks up each field definition by name.
		AttributeData a = d.getAttributeData(name);
		List<Map<String, AttributeData>> l = new ArrayList<Map<String, AttributeData>>();
		for (Object[] nameValues : rows) {
			Map<String, AttributeData> m = new HashMap<String, AttributeData>();
			// Arguments alternate name and value, so the index steps by 2. A row of odd length
			// makes nameValues[i + 1] throw ArrayIndexOutOfBoundsException.
			for (int i = 0; i < nameValues.length; i += 2) {
				AttributeDef f = item(a.getAttributeDef(), (String) nameValues[i]);
				// The key is the name of the definition that item returned, and the value is
				// wrapped with that field's definition and type.
				m.put(f.getName(), new AttributeDataImpl(f, f.getName(), f.getType(), nameValues[i + 1]));
			}
			// Rows are added in the order given, and the read-back assertions expect that order.
			l.add(m);
		}
		// Replaces the attribute's whole value, so earlier rows are dropped.
		a.setData(l);
	}

	private static MutableAssetData create(String type) throws Exception {
		// The cast selects the newAssetData overload whose second parameter is a String.
		MutableAssetData d = manager().newAssetData(type, (String) null);
		d.getAttributeData("name").setData(unique(type));
		return d;
	}

	private static AssetData read(AssetId id) throws Exception {
		// Reads one id and takes the first result. An empty result makes next() throw
		// NoSuchElementException.
		return manager().read(list(id)).iterator().next();
	}

	/** Inserts the asset, reads it, writes that back unchanged and checks that a read gives the same. */
	private static AssetData insertReadAndRewrite(MutableAssetData d, String... names) throws Exception {
		// The asset must be inserted before reading, because the read and the comparison both use
		// its id.
		manager().insert(list(d));
		AssetData r = read(d.getAssetId());
		// Writes back exactly what was read. The second read must match the first, so a round trip
		// that drops or alters a named attribute fails here.
		manager().update(list(r));
		assertSameAttributes(r, read(d.getAssetId()), names);
		return r;
	}

	private static Object plain(AssetData d, String name) throws Exception {
		return Structs.plain(d.getAttributeData(name));
	}

	@Test
	public void segmentsAndPromotionsKeepTheirRuleSetsGoalsAndOverrides() throws Exception {
		MutableAssetData s = create("Segments");
		// rulesetmap is filled through Structs.array, while the other list attributes use rows.
		array(s, "rulesetmap", new Object[] { "key", "SEGKEY0", "type", "asset", "asset", new AssetIdImpl("Segments", 3) });
		AssetData r = insertReadAndRewrite(s, "rulesetmap");
		assertEquals("[{asset=Segments:3, key=SEGKEY0, type=asset}]", plain(r, "rulesetmap").toString());

		MutableAssetData p = create("Promotions");
		rows(p, "Goals", new Object[] { "goal", "buy" }, new Object[] { "goal", "visit" });
		rows(p, "Overrides", new Object[] { "relationshipid", new AssetIdImpl("AdvCols", 5), "assettype", "Article", "assetid",
				new AssetIdImpl("Article", 7), "recommendedassettype", "Offer", "recommendedassetid", new AssetIdImpl("Offer", 9),
				"confidence", 0.5 });
		array(p, "discrulesetmap", new Object[] { "key", "rate", "type", "string", "value", "10" });
		// rulesetmap is named even though this Promotions asset never sets it. It is expected to
		// read back as an empty list.
		r = insertReadAndRewrite(p, "Goals", "Overrides", "discrulesetmap", "rulesetmap");
		assertEquals("[{goal=buy}, {goal=visit}]", plain(r, "Goals").toString());
		assertEquals("[{assetid=Article:7, assettype=Article, confidence=0.5, recommendedassetid=Offer:9, recommendedassettype=Offer,"
				+ " relationshipid=AdvCols:5}]", plain(r, "Overrides").toString());
		assertEquals("[{key=rate, type=string, value=10}]", plain(r, "discrulesetmap").toString());
		assertEquals(list(), plain(r, "rulesetmap"));

		// goals written replace those kept
		rows((MutableAssetData) r, "Goals", new Object[] { "goal", "return" });
		// The read copy is cast to MutableAssetData and updated directly. The single "return" goal
		// must replace both stored goals rather than be added to them.
		manager().update(list(r));
		assertEquals("[{goal=return}]", plain(read(p.getAssetId()), "Goals").toString());
	}

	@Test
	public void aRecommendationKeepsItsManualRecommendationsSortOrderAndTypes() throws Exception {
		MutableAssetData d = create("AdvCols");
		rows(d, "Manualrecs", new Object[] { "assettype", "Article", "assetid", new AssetIdImpl("Article", 7), "confidence", 0.8,
				"bucket", "top" });
		rows(d, "Sortorder", new Object[] { "attributetypename", "Article", "attributename", "name", "direction", "ascending" });
		// elementid is set straight to an asset id, and types is left unset.
		d.getAttributeData("elementid").setData(new AssetIdImpl("CSElement", 11));
		AssetData r = insertReadAndRewrite(d, "Manualrecs", "Sortorder", "types", "selrulesetmap", "elementid");
		assertEquals("[{assetid=Article:7, assettype=Article, bucket=top, confidence=0.8}]", plain(r, "Manualrecs").toString());
		assertEquals("[{attributename=name, attributetypename=Article, direction=ascending}]", plain(r, "Sortorder").toString());
		assertEquals(new AssetIdImpl("CSElement", 11), plain(r, "elementid"));
		// a recommendation of no type listed recommends every type
		assertEquals(list("_ALL_"), plain(r, "types"));

		((MutableAssetData) r).getAttributeData("types").setData(list("Article", "Offer"));
		// Once types is written explicitly, exactly the two listed types are expected back in
		// place of the "_ALL_" default.
		manager().update(list(r));
		assertEquals(list("Article", "Offer"), plain(read(d.getAssetId()), "types"));
	}

	@Test
	public void historyAndVisitorAttributesKeepTheirValuesAndFields() throws Exception {
		MutableAssetData f = create("HFields");
		rows(f, "Values", new Object[] { "value", "red" }, new Object[] { "value", "blue" });
		assertEquals("[{value=red}, {value=blue}]", plain(insertReadAndRewrite(f, "Values"), "Values").toString());

		MutableAssetData v = create("HistoryVals");
		// f was inserted just before this, so HistoryVals refers to a stored asset id. The
		// expected string embeds that id's own toString.
		rows(v, "Fields", new Object[] { "assetid", f.getAssetId() });
		assertEquals("[{assetid=" + f.getAssetId() + "}]", plain(insertReadAndRewrite(v, "Fields"), "Fields").toString());

		MutableAssetData g = create("HistoryGroup");
		// The two rows differ only in attrid, and both must survive the rewrite in order.
		rows(g, "eg_attrs", new Object[] { "attrid", new AssetIdImpl("HistoryAttr", 21) },
				new Object[] { "attrid", new AssetIdImpl("HistoryAttr", 22) });
		assertEquals("[{attrid=HistoryAttr:21}, {attrid=HistoryAttr:22}]",
				plain(insertReadAndRewrite(g, "eg_attrs"), "eg_attrs").toString());

		MutableAssetData s = create("ScalarVals");
		rows(s, "Values", new Object[] { "value", "gold" });
		// attrname holds an asset id, and it is compared whole after the round trip.
		s.getAttributeData("attrname").setData(new AssetIdImpl("ScalarVals", 31));
		AssetData r = insertReadAndRewrite(s, "Values", "attrname");
		assertEquals("[{value=gold}]", plain(r, "Values").toString());
		assertEquals(new AssetIdImpl("ScalarVals", 31), plain(r, "attrname"));
	}
}
