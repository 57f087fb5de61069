/*
 * Exercises the rating helpers of AssetUtil against a fixture database. A flex family for the
 * prefix Rt is created once for the class, and each test inserts fresh assets and Segments with
 * unique names. Ratings are saved as a rule set, read back, and turned into a rule set map. The
 * upgrade element then converts saved rule sets into rating rows, which EngageManager answers.
 * Recommendations are built as AdvCols assets whose rule set encodes their kind and whose Publist
 * names the site.
 */
package com.ralbevex.assetapi.util;

import static com.ralbevex.assetapi.site.Fixtures.manager;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.openmarket.gator.nvobject.NVObject;
import com.openmarket.visitor.interfaces.IRuleSetDef;
import com.openmarket.visitor.interfaces.RuleSetDefFactory;
import com.openmarket.visitor.interfaces.RulesetMap;
import com.ralbevex.assetapi.data.AssetFixtures;
import com.ralbevex.assetapi.data.AssetDataManager;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.EngageManager;
import com.ralbevex.assetapi.data.VisitorContext;
import com.ralbevex.assetapi.def.AssetTypeDefManager;

import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;

public class RatingsTest {
	/**
	 * A single ICS is shared by every test and passed to each AssetUtil call.
	 */
	private static final ICS ICS = com.ralbevex.assetapi.util.Util.getICS();
	private static final String TYPE = "RtAsset";

	@BeforeClass
	public static void family() throws Exception {
		// Runs once before any test, because every insert of TYPE assets needs the family to
		// exist.
		manager(AssetTypeDefManager.class).createFlexFamily(AssetFixtures.family("Rt"));
	}

	/** A new asset of the type, named uniquely, with these attribute values, inserted. */
	private static AssetId insert(String type, Object... values) throws Exception {
		// The name is the type followed by a fresh id, so repeated inserts never clash. It comes
		// first, followed by the caller's name/value pairs.
		List<Object> nameValues = new ArrayList<Object>(Arrays.asList("name", type + Database.nextId()));
		nameValues.addAll(Arrays.asList(values));
		return AssetFixtures.asset(manager(AssetDataManager.class), type, null, nameValues.toArray());
	}

	/**
	 * Takes alternating key and value arguments and expects an even count; a trailing key without
	 * a value throws ArrayIndexOutOfBoundsException. A repeated key keeps its last value.
	 */
	private static Map<String, Object> entry(Object... nameValues) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2)
			m.put((String) nameValues[i], nameValues[i + 1]);
		return m;
	}

	/** Ratings as the helpers take them: in-rating 3 in the segment, default rating 2. */
	private static Map<String, Map<String, Object>> ratings(AssetId segment) {
		Map<String, Map<String, Object>> data = new HashMap<String, Map<String, Object>>();
		// The segment entry is keyed by the segment id's string form and repeats it under SEGID.
		// NOTRATING is present with a null value, so the equality checks also require that key to
		// come back.
		data.put(segment.toString(), entry("SEGID", segment.toString(), "RATING", "3", "NOTRATING", null));
		data.put("DEFAULTRATING", entry("DEFAULTRATING", "2"));
		return data;
	}

	private static String name(AssetId segment) throws Exception {
		// Segment names appear in getAllSegments results and in rating reasons, so the tests read
		// them from the row.
		return Database.query("SELECT name FROM Segments WHERE id=?", segment.getId()).getValue("name");
	}

	@Test
	public void ratingsAreSavedAsARuleSetAndReadBack() throws Exception {
		AssetId asset = insert(TYPE), segment = insert("Segments");
		// With a null second argument, the new segment is listed under its id string with only
		// SEGID and NAME.
		assertEquals(entry("SEGID", segment.toString(), "NAME", name(segment)), AssetUtil.getAllSegments(ICS, null).get(segment.toString()));
		AssetUtil.saveRatings(ICS, asset, ratings(segment));
		// Round trip: the map read back must equal a freshly built ratings map.
		assertEquals(ratings(segment), AssetUtil.getRatingInformation(ICS, asset));
		// an asset with no rating
		assertEquals(Collections.emptyMap(), AssetUtil.getRatingInformation(ICS, insert(TYPE)));
		// segment rules without a default rating still name the rated asset
		Map<String, Map<String, Object>> noDefault = ratings(segment);
		noDefault.remove("DEFAULTRATING");
		RulesetMap map = new RulesetMap();
		AssetUtil.generateRatingXMLMap(ICS, asset, map, noDefault);
		// Even with no DEFAULTRATING entry, the map receives the rated asset's id under "this".
		assertEquals(asset.toString(), map.getValue("this"));
	}

	/** A recommendation in the site whose selection rule set is of that kind. */
	private static AssetId recommendation(String kind, String site) throws Exception {
		NVObject nv = new NVObject();
		nv.setValue("ADVCOLTYPE", kind);
		IRuleSetDef rsd = RuleSetDefFactory.make();
		rsd.setEncoding(nv.getAsString());
		// The rule set XML goes into the ruleset attribute, and the site name into Publist as a
		// one-element list.
		return insert("AdvCols", "ruleset", rsd.toXML(), "Publist", Arrays.asList(site));
	}

	@Test
	public void localRecommendationsAreThoseOfTheKindAssetlocal() throws Exception {
		String site = "RtSite" + Database.nextId();
		Long pubid = AssetFixtures.site(site);
		AssetId local = recommendation("assetlocal", site);
		recommendation("global", site);
		// Only the assetlocal recommendation of the site is returned; the global one in the same
		// site is left out.
		assertEquals(Arrays.asList(local), AssetUtil.getAssetLocalRecommendations(ICS, pubid));
	}

	@Test
	public void upgradeTurnsRatingRuleSetsIntoRatingRows() throws Exception {
		AssetId asset = insert(TYPE), unrated = insert(TYPE), segment = insert("Segments");
		AssetUtil.saveRatings(ICS, asset, ratings(segment));
		UpgradeOldRatingToNew element = new UpgradeOldRatingToNew();
		element.SetAppLogic(() -> ICS);
		// Runs the upgrade with empty input and output lists, over every saved rating rule set.
		element.Execute(new FTValList(), new FTValList());

		EngageManager em = manager(EngageManager.class);
		VisitorContext member = em.getVisitorContext("rt" + Database.nextId()), other = em.getVisitorContext("rt" + Database.nextId());
		em.setSegmentsFor(member, name(segment));
		StringBuilder reason = new StringBuilder();
		// The member is in the rated segment, so the saved in-rating 3 applies and the reason
		// names the segment.
		assertEquals(3, em.getEffectiveRating(member, asset, reason));
		assertEquals("manual rating 3 in segment " + name(segment), reason.toString());
		// A visitor in no segment falls back to the default rating 2.
		assertEquals(2, em.getEffectiveRating(other, asset, null));
		// 1000 is what getEffectiveRating answers for an asset with no rating rows.
		assertEquals(1000, em.getEffectiveRating(member, unrated, null));
		// the rule set is gone with its extension row
		assertEquals(Collections.emptyMap(), AssetUtil.getRatingInformation(ICS, asset));

		// a rating whose segment is gone keeps its rule set
		AssetId lost = insert(TYPE), gone = insert("Segments");
		AssetUtil.saveRatings(ICS, lost, ratings(gone));
		// Removes the segment row directly, so the next upgrade meets a rating that points at a
		// missing segment.
		Database.update("DELETE FROM Segments WHERE id=?", gone.getId());
		element.Execute(new FTValList(), new FTValList());
		// The rule set of that asset is left as it was, so its ratings still read back whole.
		assertEquals(ratings(gone), AssetUtil.getRatingInformation(ICS, lost));
	}
}
