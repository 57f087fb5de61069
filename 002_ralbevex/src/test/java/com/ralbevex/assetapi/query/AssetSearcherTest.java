/*
 * Tests the searcher on four AsNote assets with known names and ranks, spread over two sites and
 * the site value "0". Queries name the attributes to return and the sort orders, and search
 * flattens each row to "name:rank" so expected results read as plain lists. Later tests cover the
 * site limit, paging and readAll, an empty attribute list, refusal of rich-text conditions, and a
 * Publist condition on a type without a Publist definition.
 */
package com.ralbevex.assetapi.query;

import static com.ralbevex.assetapi.data.AssetFixtures.DATA;
import static com.ralbevex.assetapi.data.AssetFixtures.ICS;
import static com.ralbevex.assetapi.data.AssetFixtures.asset;
import static com.ralbevex.assetapi.data.AssetFixtures.flexFamily;
import static com.ralbevex.assetapi.data.AssetFixtures.insert;
import static com.ralbevex.assetapi.data.AssetFixtures.site;
import static com.ralbevex.assetapi.data.AssetFixtures.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.data.AssetData;

public class AssetSearcherTest {
	/**
	 * The id of AsSite, set by the class setup and used by the site and Publist tests.
	 */
	private static long site;

	@BeforeClass
	public static void assets() throws Exception {
		type("AsNote");
		site = site("AsSite");
		site("AsOther");
		// Ranks are alpha 3, beta 1, gamma 2 and delta 5. gamma goes to "0", which the site test
		// expects to match any site; delta goes to AsOther alone.
		insert("AsNote", "alpha", 3, "AsSite");
		insert("AsNote", "beta", 1, "AsSite");
		insert("AsNote", "gamma", 2, "0");
		insert("AsNote", "delta", 5, "AsOther");
	}

	/**
	 * Each sort string starts with + or -, which becomes the ascending flag, and the rest names
	 * the attribute: "-rank" gives SortOrder("rank", false).
	 */
	private static List<String> search(Condition c, String... sort) throws Exception {
		List<SortOrder> order = new ArrayList<SortOrder>();
		for (String s : sort)
			order.add(new SortOrder(s.substring(1), s.startsWith("+")));
		SimpleQuery q = new SimpleQuery("AsNote", null, c, Arrays.asList("name", "rank"), order);
		AssetSearchResult r = new AssetSearcherImpl(ICS).search(q);
		List<String> rows = new ArrayList<String>();
		while (r.hasNext()) {
			AssetResultRow row = r.next();
			rows.add(row.getValue("name") + ":" + row.getValue("rank"));
		}
		return rows;
	}

	@Test
	public void rowsHoldTheNamedAttributesOfTheMatchesInOrder() throws Exception {
		assertEquals(Arrays.asList("beta:1", "gamma:2", "alpha:3", "delta:5"), search(null, "+rank"));
		// rank > 1 removes beta, and name != alpha removes alpha. That leaves gamma 2 and delta 5,
		// which sort by name ascending as delta, gamma.
		assertEquals(Arrays.asList("delta:5", "gamma:2"),
				search(ConditionFactory.createCondition("rank", OpTypeEnum.GREATER_THAN, 1)
						.and(ConditionFactory.createCondition("name", OpTypeEnum.NOT_EQUALS, "alpha")), "+name"));
		// rank < 3 keeps beta and gamma, and both names contain "a". Sorted by rank descending
		// they give gamma:2, beta:1.
		assertEquals(Arrays.asList("gamma:2", "beta:1"),
				search(ConditionFactory.createCondition("rank", OpTypeEnum.LESS_THAN, 3)
						.and(ConditionFactory.createCondition("name", OpTypeEnum.LIKE, "a")), "-rank"));
		// Both bounds are inclusive, so 2..3 keeps gamma 2 and alpha 3.
		assertEquals(Arrays.asList("gamma:2", "alpha:3"),
				search(new ConditionFactory().createBetweenCondition("rank", 2, 3, true, true), "+rank"));
		// No sort strings give an empty order list, and only one asset matches.
		assertEquals(Arrays.asList("beta:1"), search(ConditionFactory.createCondition("name", OpTypeEnum.EQUALS, "beta")));
	}

	@Test
	public void siteLimitsTheRowsToItsAssetsAndThoseOfEverySite() throws Exception {
		SimpleQuery q = new SimpleQuery("AsNote", null, null, Arrays.asList("name"), Arrays.asList(new SortOrder("name", true)));
		q.getProperties().setSite(site);
		AssetSearchResult r = new AssetSearcherImpl(ICS).search(q);
		List<Object> names = new ArrayList<Object>();
		while (r.hasNext())
			names.add(r.next().getValue("name"));
		// With the site set to AsSite the result holds alpha and beta, plus gamma from site "0",
		// but not delta from AsOther.
		assertEquals(Arrays.asList("alpha", "beta", "gamma"), names);
	}

	@Test
	public void readAllRowsWithoutNamesPagesAndRichTextFollowTheRules() throws Exception {
		SimpleQuery q = new SimpleQuery("AsNote", null, null, Arrays.asList("name"));
		q.getProperties().setReadAll(true);
		assertEquals("alpha", new AssetSearcherImpl(ICS).search(q).next().getValue("name"));
		// With an empty attribute list a row still gives its id as a value, as checked below.
		q.setAttributes(Collections.<String>emptyList());
		// Starting at index 3 of 4 matches, the total stays 4 while only one row is returned;
		// index 9 is past the end and gives 0 rows rather than an error.
		q.getProperties().setStartIndex(3);
		AssetSearchResult r = new AssetSearcherImpl(ICS).search(q);
		assertEquals(4, r.getTotal());
		assertEquals(1, r.getCount());
		AssetResultRow last = r.next();
		assertEquals(last.getId().getId(), last.getValue("id"));
		q.getProperties().setStartIndex(9);
		assertEquals(0, new AssetSearcherImpl(ICS).search(q).getCount());
		// without properties every row is read
		q.setProperties(null);
		assertEquals(4, new AssetSearcherImpl(ICS).search(q).getCount());
		try {
			// A RICHTEXT condition must be refused, with "rich" in the message in any letter case.
			search(ConditionFactory.createCondition("body", OpTypeEnum.RICHTEXT, "news"));
			fail("a rich text condition was taken");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().toLowerCase().contains("rich"));
		}
	}

	@Test
	public void publistConditionOnATypeWithoutAPublistDefinitionSearchesBySite() throws Exception {
		// Without a condition the single AsAttr asset is found. A Publist condition naming
		// AsSite's id finds none, so the condition is applied as a site filter instead of being
		// refused for the missing definition.
		flexFamily("As");
		asset("AsAttr", null, "name", "AsColor", "valuetype", "string");
		SimpleQuery all = new SimpleQuery("AsAttr", null, null, Arrays.asList("name"));
		assertEquals(1, count(all));
		SimpleQuery inSite = new SimpleQuery("AsAttr", null, ConditionFactory.createCondition("Publist", OpTypeEnum.EQUALS,
				String.valueOf(site)), Arrays.asList("name"));
		assertEquals(0, count(inSite));
	}

	/**
	 * Counts the assets that DATA.read gives for the query by iterating them.
	 */
	private static int count(SimpleQuery q) throws Exception {
		int n = 0;
		for (AssetData d : DATA.read(q))
			n++;
		return n;
	}
}
