/*
 * Tests the site manager through its whole cycle: creating a site with users and roles, reading it
 * back, updating its enabled asset types and user-role assignments, and deleting it. It also lists
 * and reads sites by condition with two sort keys and paging. Sites, roles, users and asset types
 * come from the Fixtures helpers. Each test uses its own name prefix, and its LIKE conditions and
 * expected totals depend on that.
 */
package com.ralbevex.assetapi.site;

import static com.ralbevex.assetapi.site.Fixtures.manager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.ralbevex.assetapi.common.AssetExceptionEnum;
import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.query.Condition;
import com.ralbevex.assetapi.query.ConditionFactory;
import com.ralbevex.assetapi.query.OpTypeEnum;
import com.ralbevex.assetapi.query.QueryResultWrapper;
import com.ralbevex.assetapi.query.SortOrder;

import COM.FutureTense.CS.Database;

public class SiteManagerTest {
	private final SiteManager sites = manager(SiteManager.class);

	@Test
	public void createReadAndDeleteSite() throws Exception {
		Fixtures.roles("sm-author");
		Fixtures.user("sm-ann", "pw");
		// The tab and section rows are inserted before the site exists; the check further down
		// expects two TreeTabSites rows for the new site's id after creation.
		long tab = Database.nextId(), section = Database.nextId();
		Database.update("INSERT INTO TreeTabs (id, title) VALUES (?, 'Site Admin')", tab);
		Database.update("INSERT INTO TreeTabSections (id, tabid) VALUES (?,?)", section, tab);
		// The second argument pairs a user with a role as "user:role"; below it reads back as
		// sm-ann holding sm-author.
		Long id = Fixtures.site("sm-one", "sm-ann:sm-author").getId();

		Site read = sites.read(Arrays.asList("sm-one")).get(0);
		assertEquals(id, read.getId());
		assertEquals("sm-one site", read.getDescription());
		assertEquals(Arrays.asList("sm-author"), read.getUserRoles("sm-ann"));
		assertEquals(2, Database.query("SELECT * FROM TreeTabSites WHERE pubid=?", id).numRows());

		sites.delete(Arrays.asList("sm-one"));
		try {
			sites.read(Arrays.asList("sm-one"));
			fail("a deleted site was read");
		} catch (SiteAccessException e) {
			assertEquals(AssetExceptionEnum.NOTEXIST, e.getExceptionEnum());
		}
	}

	@Test
	public void updateSetsTypesUsersAndRoles() throws Exception {
		Fixtures.roles("su-author", "su-editor");
		Fixtures.user("su-ann", "pw");
		Fixtures.user("su-bob", "pw");
		Fixtures.assetType("SuArticle");
		Fixtures.assetType("SuImage");
		Site site = Fixtures.site("su-one", "su-ann:su-author");
		site.setAssetTypes(Arrays.asList("SuArticle", "SuImage"));
		sites.update(Arrays.asList(site));
		assertEquals(Arrays.asList("SuArticle", "SuImage"), sites.read(Arrays.asList("su-one")).get(0).getAssetTypes());

		site.setAssetTypes(Arrays.asList("SuImage"));
		// Null roles for su-ann remove that user from the site, so after this update su-bob is the
		// only user.
		site.setUserRoles("su-ann", null);
		site.setUserRoles("su-bob", Arrays.asList("su-author", "su-editor"));
		sites.update(Arrays.asList(site));
		Site read = sites.read(Arrays.asList("su-one")).get(0);
		assertEquals(Arrays.asList("SuImage"), read.getAssetTypes());
		assertEquals(Arrays.asList("su-bob"), read.getUsers());
		assertEquals(Arrays.asList("su-author", "su-editor"), read.getUserRoles("su-bob"));
	}

	@Test
	public void createEnablesTheTypesAndAFailedSaveGivesTheHostsDetail() throws Exception {
		Site site = new SiteImpl();
		site.setName("sj-alpha");
		site.setAssetTypes(Arrays.asList("Template", "CSElement"));
		// Passes the site's own list back into the setter; the read below shows the types survive
		// that round trip.
		site.setAssetTypes(site.getAssetTypes());
		sites.create(Arrays.asList(site));
		// Types come back sorted, CSElement before Template, not in the order they were set.
		assertEquals(Arrays.asList("CSElement", "Template"), sites.read(Arrays.asList("sj-alpha")).get(0).getAssetTypes());

		Site unnamed = new SiteImpl();
		try {
			sites.create(Arrays.asList(unnamed));
			fail("a site with no name was saved");
		} catch (SiteAccessException e) {
			// A failed save must carry the host's detail; a message ending in "Error message is
			// null" means that detail was lost.
			assertFalse(e.getMessage(), e.getMessage().endsWith("Error message is null"));
		}
	}

	@Test
	public void listAndQueryWithTwoSortOrders() throws Exception {
		for (String name : new String[] { "sq-b", "sq-a", "sq-c" })
			Fixtures.site(name);
		assertTrue(sites.list().stream().anyMatch(s -> s.getName().equals("sq-a")));

		List<SortOrder> byDescThenName = Arrays.asList(new SortOrder("description", false), new SortOrder("name", true));
		Condition sq = ConditionFactory.createCondition("name", OpTypeEnum.LIKE, "sq-");
		// Descending description and then ascending name put the three sites in the order sq-c,
		// sq-b, sq-a. Start 1 with count 1 picks sq-b, while the total still counts all three.
		QueryResultWrapper<List<SiteInfo>> page = sites.list(sq, byDescThenName, 1, 1);
		assertEquals(3, page.getTotal());
		assertEquals("sq-b", page.getList().get(0).getName());

		Condition aOrC = ConditionFactory.createCondition("name", OpTypeEnum.EQUALS, "sq-a")
				.or(ConditionFactory.createCondition("name", OpTypeEnum.EQUALS, "sq-c"));
		// Only sq-a and sq-c match the or, and in descending description order sq-c comes first.
		QueryResultWrapper<List<Site>> read = sites.read(aOrC, byDescThenName, 0, 5);
		assertEquals(2, read.getTotal());
		assertEquals("sq-c", read.getList().get(0).getName());
		assertEquals(Arrays.asList("sq-a"), names(sites.read(ConditionFactory.createCondition("name", OpTypeEnum.EQUALS,
				"sq-a")).getList()));
		assertEquals(Collections.emptyList(), sites.read(ConditionFactory.createCondition("name", OpTypeEnum.EQUALS,
				"sq-none")).getList());
		// A LIKE with a list of patterns matches any of them; sq-a fits both patterns but is
		// returned once, giving 3.
		assertEquals(3, sites.list(ConditionFactory.createCondition("name", OpTypeEnum.LIKE, Arrays.asList("sq-", "sq-a")),
				byDescThenName, 0, -1).getList().size());
		// sq-a and sq-c satisfy both sides of the or, yet the total stays 3, so no site is counted
		// twice.
		assertEquals(3, sites.list(sq.or(aOrC), byDescThenName, 0, -1).getTotal());
		// A start past the end gives an empty page, while the total still reports all 3 matches.
		QueryResultWrapper<List<Site>> past = sites.read(sq, byDescThenName, 5, 2);
		assertEquals(3, past.getTotal());
		assertEquals(Collections.emptyList(), past.getList());
	}

	/**
	 * Maps sites to their names so whole result lists can be compared with expected name lists.
	 */
	private static List<String> names(List<Site> list) {
		return list.stream().map(Site::getName).collect(java.util.stream.Collectors.toList());
	}
}
