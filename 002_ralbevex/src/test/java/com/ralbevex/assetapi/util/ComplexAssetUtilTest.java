/*
 * Tests the helpers for complex asset types whose attributes hold structured rows, such as lists
 * of asset references, structs, maps and floats. Assets are built through AssetFixtures, loaded as
 * ComplexAsset objects, changed by a helper and saved, then read back through the data manager as
 * plain values. The helpers rewrite and check references across sites through an IReplicate, and
 * collect dependencies. They also scatter rows into ICS lists under a prefix and gather them back,
 * stream attributes with Java serialization, and describe attribute definitions as inspect
 * strings.
 */
package com.ralbevex.assetapi.util;

import static com.ralbevex.assetapi.data.AssetFixtures.DATA;
import static com.ralbevex.assetapi.data.AssetFixtures.ICS;
import static com.ralbevex.assetapi.data.AssetFixtures.asset;
import static com.ralbevex.assetapi.data.AssetFixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.assetframework.interfaces.AssetTypeManagerFactory;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.AssetList;
import com.openmarket.xcelerate.asset.AttributeDefImpl;
import com.openmarket.xcelerate.interfaces.IReplicate;
import com.ralbevex.assetapi.data.AssetFixtures;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.AttributeData;
import com.ralbevex.assetapi.data.AttributeDataImpl;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties.EnumData;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

import COM.FutureTense.Interfaces.FTValList;

public class ComplexAssetUtilTest {
	/**
	 * Finds the attribute definition on the named type, asking with false first and falling back
	 * to true when that returns null.
	 */
	private static AttributeDef def(String type, String name) throws Exception {
		AssetTypeDef def = ((AssetTypeDefManager) AssetFixtures.SESSION.getManager(AssetTypeDefManager.class.getName()))
				.findByName(type, null);
		return def.getAttributeDef(name, false) != null ? def.getAttributeDef(name, false) : def.getAttributeDef(name, true);
	}

	/** A history definition's Fields: a row for each asset. */
	private static List<Map<String, AttributeData>> fields(AssetId... assets) throws Exception {
		List<Map<String, AttributeData>> rows = new ArrayList<Map<String, AttributeData>>();
		for (AssetId a : assets)
			rows.add(row(def("HistoryVals", "Fields"), "assetid", a));
		return rows;
	}

	private static Object read(AssetId id, String attribute) throws Exception {
		// Reads the stored asset again and turns the attribute into plain values, so results can
		// be compared with equals and toString.
		return AssetFixtures.plain(DATA.read(Arrays.asList(id)).iterator().next().getAttributeData(attribute));
	}

	private static ComplexAsset load(AssetId id) throws Exception {
		// Loads by the id as a string through the asset manager for the id's type, giving the
		// object the helpers work on.
		return AssetTypeManagerFactory.getATM(ICS).locateAssetManager(id.getType()).load(String.valueOf(id.getId()));
	}

	/** Streams the special attributes of one asset into another, which is saved. */
	private static void copy(AssetId from, AssetId to) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The object stream is closed before toByteArray is called; closing flushes its buffer so
		// the bytes read back are complete.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			ComplexAssetUtil.serialize(ICS, load(from), out);
		}
		ComplexAsset target = load(to);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			ComplexAssetUtil.deSerialize(ICS, target, in);
		}
		// Deserializing only fills the loaded object; the Save call is what stores the copy.
		target.Save(ICS);
	}

	@Test
	public void hostHooksFixCheckCollectMoveAndStreamTheReferencesOfAComplexType() throws Exception {
		long site = AssetFixtures.site("CxSite");
		// Only color is placed in CxSite; size is left out, and the share check below relies on
		// that.
		AssetId color = asset("HFields", null, "name", "CxColor", "Publist", Arrays.asList("CxSite"));
		AssetId size = asset("HFields", null, "name", "CxSize");
		AssetId src = asset("HistoryVals", null, "name", "CxSrc", "Fields", fields(color));
		AssetId trg = asset("HistoryVals", null, "name", "CxTrg", "Fields", fields(color));
		assertEquals("editable optional list 0 [assetid=optional assetreference types [HFields]]",
				ComplexAssetUtil.getInspectList(null, Arrays.asList(def("HistoryVals", "Fields"))).getValString("Fields"));
		// Maps color's id to size's id and every other id to null, with CxSite as the target site.
		IReplicate colorToSize = new IReplicate() {
			public String getTargetId(String type, String id) {
				return id.equals(String.valueOf(color.getId())) ? String.valueOf(size.getId()) : null;
			}

			public Long getTargetSite() {
				return site;
			}
		};
		ComplexAsset target = load(trg);
		// trg's Fields is rewritten from src with color replaced by size, giving [{assetid=size}]
		// after the save.
		ComplexAssetUtil.copyFixAssetData(ICS, load(src), target, colorToSize);
		target.Save(ICS);
		assertEquals("[{assetid=" + size + "}]", read(trg, "Fields").toString());
		// src still refers to color, which is in CxSite, so this passes; trg now refers to size,
		// which is outside the site, so the next call must fail with size in the message.
		ComplexAssetUtil.shareFixAssetData(ICS, load(src), colorToSize);
		try {
			ComplexAssetUtil.shareFixAssetData(ICS, load(trg), colorToSize);
			fail("a reference to an asset not in the site was shared");
		} catch (AssetException e) {
			assertTrue(e.getMessage().contains(size.toString()));
		}
		AssetList deps = new AssetList();
		// Collects the assets src refers to, which is only color.
		ComplexAssetUtil.getAssetDependecies(ICS, deps, load(src));
		assertEquals(Arrays.asList(color), deps.getAssets());

		FTValList only = new FTValList();
		only.setValString("Fields", "");
		// For HistoryVals the result follows the boolean argument, while Template returns true
		// with the same list.
		assertFalse(ComplexAssetUtil.buildSearch(ICS, "HistoryVals", only, false));
		assertTrue(ComplexAssetUtil.buildSearch(ICS, "HistoryVals", only, true));
		assertTrue(ComplexAssetUtil.buildSearch(ICS, "Template", only, false));
		// Writes src's Fields rows into ICS lists under the cx prefix; the list cx:Fields then
		// holds color's id in its assetid column.
		ComplexAssetUtil.scatter(ICS, load(src), "cx", false, only);
		assertEquals(String.valueOf(color.getId()), ICS.GetList("cx:Fields").getValue("assetid"));
		target = load(trg);
		// Gathers the cx lists back into trg, which puts back the color reference that size had
		// replaced.
		ComplexAssetUtil.gather(ICS, target, "cx", false, only);
		target.Save(ICS);
		assertEquals("[{assetid=" + color + "}]", read(trg, "Fields").toString());

		// Serialization carries both rows in order, replacing trg's single row.
		copy(asset("HistoryVals", null, "name", "CxBoth", "Fields", fields(color, size)), trg);
		assertEquals("[{assetid=" + color + "}, {assetid=" + size + "}]", read(trg, "Fields").toString());
	}

	@Test
	public void streamedStructsAndFloatsReadBackAsWritten() throws Exception {
		// Takes the struct definition named Arguments inside the arguments attribute; each
		// argument row is built from it.
		AttributeDef argument = def("PageFilter", "arguments").getProperties().getDataMap().get("Arguments");
		List<AttributeData> arguments = new ArrayList<AttributeData>();
		for (String name : Arrays.asList("source", "target"))
			arguments.add(new AttributeDataImpl(argument, argument.getName(), argument.getType(),
					row(argument, "name", name, "value", "Cx-" + name)));
		AssetId filter = asset("PageFilter", null, "name", "CxFilter", "arguments", arguments);
		AssetId copied = asset("PageFilter", null, "name", "CxCopied");
		// Serializing and then deserializing must give equal argument rows.
		copy(filter, copied);
		assertEquals(read(filter, "arguments"), read(copied, "arguments"));
		FTValList onlyArguments = new FTValList();
		onlyArguments.setValString("arguments", "");
		ComplexAsset gathered = load(filter);
		// Gathering from cxf, a prefix no scatter in this test wrote, must leave the saved
		// arguments equal to the copy.
		ComplexAssetUtil.gather(ICS, gathered, "cxf", false, onlyArguments);
		gathered.Save(ICS);
		assertEquals(read(copied, "arguments"), read(filter, "arguments"));

		// One override row mixes asset ids, type names and a float confidence, so streaming must
		// keep each kind.
		Map<String, AttributeData> override = row(def("Promotions", "Overrides"), "relationshipid", new AssetIdImpl("AdvCols", 5),
				"assettype", "HFields", "assetid", new AssetIdImpl("HFields", 7), "recommendedassettype", "HFields",
				"recommendedassetid", new AssetIdImpl("HFields", 8), "confidence", 0.8);
		AttributeDef ruleset = def("Promotions", "discrulesetmap").getProperties().getDataMap().get("Ruleset Map");
		List<AttributeData> rules = new ArrayList<AttributeData>();
		for (Map<String, AttributeData> rule : Arrays.asList(row(ruleset, "key", "rate", "type", "string", "value", "10"),
				row(ruleset, "key", "SEGKEY0", "type", "asset", "asset", new AssetIdImpl("Segments", 3))))
			rules.add(new AttributeDataImpl(ruleset, ruleset.getName(), ruleset.getType(), rule));
		List<Map<String, AttributeData>> goals = new ArrayList<Map<String, AttributeData>>();
		for (String goal : Arrays.asList("signup", "purchase"))
			goals.add(row(def("Promotions", "Goals"), "goal", goal));
		AssetId promotion = asset("Promotions", null, "name", "CxPromotion", "Overrides", Arrays.asList(override),
				"discrulesetmap", rules, "Goals", goals);
		AssetId other = asset("Promotions", null, "name", "CxOther");
		FTValList onlyGoals = new FTValList();
		onlyGoals.setValString("Goals", "");
		// Only Goals is scattered and gathered, so the two goal rows reach other in their original
		// order.
		ComplexAssetUtil.scatter(ICS, load(promotion), "cxp", false, onlyGoals);
		ComplexAsset target = load(other);
		ComplexAssetUtil.gather(ICS, target, "cxp", false, onlyGoals);
		target.Save(ICS);
		assertEquals("[{goal=signup}, {goal=purchase}]", read(other, "Goals").toString());
		copy(promotion, other);
		assertEquals(read(promotion, "Overrides"), read(other, "Overrides"));
		assertEquals(read(promotion, "discrulesetmap"), read(other, "discrulesetmap"));
		assertEquals(2, ((List<?>) read(other, "discrulesetmap")).size());
		// The trailing comma makes the check fail if 0.8 comes back with extra digits.
		assertTrue(read(other, "Overrides").toString().contains("confidence=0.8,"));
	}

	@Test
	public void inspectListDescribesRangesEnumDefaultsAndReferencedTypes() throws Exception {
		// Required INT; the start and end enum values give the range 1 to 10.
		AttributeDefImpl rank = new AttributeDefImpl("rank", null, AttributeTypeEnum.INT, true);
		rank.getProperties().setStartEnum(1);
		rank.getProperties().setEndEnum(10);
		AttributeDefImpl size = new AttributeDefImpl("size", null, AttributeTypeEnum.FLOAT, false);
		// LinkedHashMap keeps insertion order, and the expected strings list entries in that
		// order.
		Map<String, String> sizes = new LinkedHashMap<String, String>();
		sizes.put("1", "small");
		sizes.put("2", null);
		// The default is 2, whose description is null, so the expected text shows "2 default" with
		// no quoted text, while 1 shows 'small'.
		size.getProperties().setEnumData(new EnumData("2", sizes));
		AttributeDefImpl ref = new AttributeDefImpl("ref", null, AttributeTypeEnum.ASSETREFERENCE, false);
		Map<String, String> types = new LinkedHashMap<String, String>();
		types.put("Article", "News");
		// Referenced types appear by key only; the descriptions News and the empty one are not
		// shown.
		types.put("Image", "");
		ref.getProperties().setAssetRef(types);
		// An existing list is passed in here, where the first test passed null, and the
		// description of each definition is read from it by name.
		FTValList inspect = ComplexAssetUtil.getInspectList(new FTValList(), Arrays.<AttributeDef>asList(rank, size, ref));
		assertEquals("editable required int range 1 10", inspect.getValString("rank"));
		assertEquals("editable optional float enum [1'small', 2 default]", inspect.getValString("size"));
		assertEquals("editable optional assetreference types [Article, Image]", inspect.getValString("ref"));
	}
}
