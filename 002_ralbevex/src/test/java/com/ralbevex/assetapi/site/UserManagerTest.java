/*
 * Tests the user manager: the user definition built from a directory-attribute property, and a
 * user's create, read, update and delete with email, locale, ACLs, groups and per-site roles. It
 * also covers listing names and reading users by condition with sort and paging, and recording the
 * last login through UserLoggedInInfo. Each test uses its own name prefix (um-, uq-, ul-), and its
 * LIKE conditions and totals depend on that. Property changes are undone in finally so they do not
 * reach later tests.
 */
package com.ralbevex.assetapi.site;

import static com.ralbevex.assetapi.site.Fixtures.manager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Test;

import com.ralbevex.assetapi.common.AssetExceptionEnum;
import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.query.Condition;
import com.ralbevex.assetapi.query.ConditionFactory;
import com.ralbevex.assetapi.query.OpTypeEnum;
import com.ralbevex.assetapi.query.QueryResultWrapper;
import com.ralbevex.assetapi.query.SortOrder;
import com.ralbevex.system.SessionFactory;

import COM.FutureTense.CS.Factory;

public class UserManagerTest {
	private final UserManager users = manager(UserManager.class);

	@Test
	public void userDefNamesTheRequiredDirectoryAttributes() throws Exception {
		// The property asks for one extra required attribute. The seventh definition, last in the
		// list, is expected to come from it, with UI name Department and the required flag set.
		System.setProperty("host.requiredPeopleAttrs", "dept=Department");
		try {
			List<UserAttributeDef> defs = users.getUserDef().getUserAttributeDefs();
			UserAttributeDef dept = defs.get(defs.size() - 1);
			assertEquals(7, defs.size());
			assertEquals("Department", dept.getUIFormName());
			assertTrue(dept.isRquired());
		} finally {
			System.clearProperty("host.requiredPeopleAttrs");
		}
	}

	@Test
	public void createReadUpdateAndDeleteUser() throws Exception {
		Fixtures.roles("um-author");
		Fixtures.site("um-site");
		User u = new UserImpl();
		u.setName("um-ann");
		u.setPassword("pw1");
		u.setEmail("ann@example.org");
		u.setLocalePreference(Locale.FRANCE);
		u.setACLs(Arrays.asList("Browser", "Visitor"));
		u.getGroups().add("um-group");
		u.setRoles("um-site", Arrays.asList("um-author"));
		users.create(Arrays.asList(u));

		User read = users.read(Arrays.asList("um-ann")).get(0);
		assertEquals("ann@example.org", read.getEmail());
		assertEquals(Locale.FRANCE, read.getLocalePreference());
		// Of the two ACLs that were set, only Browser is expected back.
		assertEquals(Arrays.asList("Browser"), read.getACLs());
		assertEquals(Arrays.asList("um-group"), read.getGroups());
		assertEquals(Arrays.asList("um-author"), read.getRoles("um-site"));

		read.setPassword("pw2");
		read.setACLs(Arrays.asList("SiteGod", "xceleditor"));
		// An empty role list for um-site is expected to drop the site, leaving getSites empty
		// after the update.
		read.setRoles("um-site", new ArrayList<String>());
		users.update(Arrays.asList(read));
		// Opening a session with the new password checks that the update stored pw2.
		assertNotNull(SessionFactory.newSession("um-ann", "pw2"));
		read = users.read(Arrays.asList("um-ann")).get(0);
		assertEquals(Arrays.asList("SiteGod", "xceleditor"), read.getACLs());
		assertEquals(0, read.getSites().size());

		users.delete(Arrays.asList("um-ann"));
		try {
			users.read(Arrays.asList("um-ann"));
			fail("a deleted user was read");
		} catch (SiteAccessException e) {
			assertEquals(AssetExceptionEnum.NOTEXIST, e.getExceptionEnum());
		}
	}

	@Test
	public void listAndQueryUsers() throws Exception {
		for (String name : new String[] { "uq-b", "uq-a", "uq-c" })
			Fixtures.user(name, "pw");
		assertTrue(users.list().containsAll(Arrays.asList("uq-a", "uq-b", "uq-c")));

		Condition uq = ConditionFactory.createCondition("name", OpTypeEnum.LIKE, "uq-");
		// True gives ascending names uq-a, uq-b, uq-c, so start 1 with count 1 returns uq-b, while
		// the total counts all three.
		QueryResultWrapper<List<String>> names = users.list(uq, true, 1, 1);
		assertEquals(3, names.getTotal());
		assertEquals(Arrays.asList("uq-b"), names.getList());

		// A false SortOrder sorts names descending, so the first two are uq-c and uq-b.
		QueryResultWrapper<List<User>> page = users.read(uq, Arrays.asList(new SortOrder("name", false)), 0, 2);
		assertEquals(3, page.getTotal());
		assertEquals(Arrays.asList("uq-c", "uq-b"), page.getList().stream().map(User::getName)
				.collect(Collectors.toList()));
		assertEquals(1, users.read(ConditionFactory.createCondition("name", OpTypeEnum.EQUALS, "uq-a")).getTotal());
		// uq-a matches both patterns in the list but is returned only once.
		assertEquals(Arrays.asList("uq-a", "uq-b", "uq-c"), users.list(ConditionFactory.createCondition("name",
				OpTypeEnum.LIKE, Arrays.asList("uq-", "uq-a")), true, 0, -1).getList());
		assertEquals(Arrays.asList("uq-a"), users.list(uq.and(ConditionFactory.createCondition("name", OpTypeEnum.EQUALS,
				"uq-a")), true, 0, -1).getList());
		// Start 5 of 3 matches yields empty pages for both list and read.
		assertEquals(0, users.list(uq, true, 5, 2).getList().size());
		assertEquals(0, users.read(uq, Arrays.asList(new SortOrder("name", true)), 5, 2).getList().size());
	}

	@Test
	public void lastLoginIsAddedUpdatedAndRead() throws Exception {
		User u = Fixtures.user("ul-ann", "pw");
		// A user who never logged in reads back a null last-login time.
		assertNull(users.read(Arrays.asList("ul-ann")).get(0).getLastLoggedIn());
		UserLoggedInInfo info = new UserLoggedInInfo(Factory.newCS());
		info.addlastLoggedIn(u);
		Timestamp first = users.read(Arrays.asList("ul-ann")).get(0).getLastLoggedIn();
		// After the add, the user's id column is expected to have a value.
		assertNotNull(info.getUserColumnValue(u, "id"));
		// The short sleep lets the clock move on so the updated timestamp can be strictly after
		// the first.
		Thread.sleep(5);
		info.updateLastLoggedIn(u);
		assertTrue(users.read(Arrays.asList("ul-ann")).get(0).getLastLoggedIn().after(first));
	}
}
