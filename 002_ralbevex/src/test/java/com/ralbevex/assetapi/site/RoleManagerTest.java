/*
 * Exercises the role manager obtained through the shared fixtures: creating, updating, reading by
 * name and deleting roles, then querying with conditions, two sort keys and paging. One test also
 * looks the manager up again while a system property is set. Each test gives its roles a distinct
 * name prefix (rc-, rq-, rm-), and its LIKE conditions and expected totals depend on that.
 */
package com.ralbevex.assetapi.site;

import static com.ralbevex.assetapi.site.Fixtures.manager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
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

import COM.FutureTense.Interfaces.ICS;

public class RoleManagerTest {
	private final RoleManager roles = manager(RoleManager.class);

	/**
	 * Builds an unsaved role whose UID is the name plus "-uid", so a test can check the UID read
	 * back without keeping it anywhere else.
	 */
	private static Role role(String name, String description) {
		Role r = new RoleImpl();
		r.setName(name);
		r.setDescription(description);
		r.setUID(name + "-uid");
		return r;
	}

	private static List<String> names(QueryResultWrapper<List<Role>> result) {
		return result.getList().stream().map(Role::getName).collect(Collectors.toList());
	}

	@Test
	public void createReadUpdateAndDeleteRoles() throws Exception {
		roles.create(Arrays.asList(role("rc-author", "writes"), role("rc-editor", "edits")));
		// Only the description changes here; the UID stays rc-author-uid because role() derives it
		// from the same name.
		roles.update(Arrays.asList(role("rc-author", "writes more")));
		// Results are expected in the order of the requested names: index 0 is rc-author and index
		// 1 is rc-editor.
		List<Role> read = roles.read(Arrays.asList("rc-author", "rc-editor"));
		assertEquals("writes more", read.get(0).getDescription());
		assertEquals("rc-editor-uid", read.get(1).getUID());

		roles.delete(Arrays.asList("rc-author"));
		// Reading a deleted name must throw SiteAccessException with NOTEXIST rather than return
		// an empty list.
		try {
			roles.read(Arrays.asList("rc-author"));
			fail("a deleted role was read");
		} catch (SiteAccessException e) {
			assertEquals(AssetExceptionEnum.NOTEXIST, e.getExceptionEnum());
		}
	}

	@Test
	public void queryWithTwoSortOrders() throws Exception {
		roles.create(Arrays.asList(role("rq-a", "same"), role("rq-b", "same"), role("rq-c", "other")));
		Condition rq = ConditionFactory.createCondition("name", OpTypeEnum.LIKE, "rq-");
		// False gives descending order, as the expected page shows: by description the two "same"
		// roles come first, by name they go rq-b then rq-a, and rq-c follows. Start 1 with count 2
		// then leaves rq-a, rq-c, while the total still counts all three.
		QueryResultWrapper<List<Role>> page = roles.read(rq,
				Arrays.asList(new SortOrder("description", false), new SortOrder("name", false)), 1, 2);
		assertEquals(3, page.getTotal());
		assertEquals(Arrays.asList("rq-a", "rq-c"), names(page));
		assertEquals(Arrays.asList("rq-b"), names(roles.read(ConditionFactory.createCondition("name",
				OpTypeEnum.EQUALS, "rq-b"))));
		Condition notB = rq.and(ConditionFactory.createCondition("name", OpTypeEnum.NOT_EQUALS, "rq-b"));
		// Start 0 with count -1 returns the whole match set, and the NOT_EQUALS branch of the and
		// removes rq-b.
		assertEquals(Arrays.asList("rq-a", "rq-c"), names(roles.read(notB, Arrays.asList(new SortOrder("name", true)), 0, -1)));
	}

	@Test
	public void inMemoryQuerySortsRolesWithoutDescription() throws Exception {
		roles.create(Arrays.asList(role("rm-a", "some"), role("rm-b", null)));
		// The property is cleared in finally because a system property would otherwise stay set
		// for later tests in the same JVM.
		System.setProperty("host.xcelerate.rolemanagerclass", "another.RoleManager");
		try {
			RoleManager inMemory = (RoleManager) SessionFactory.getSession((ICS) null).getManager(
					RoleManager.class.getName());
			QueryResultWrapper<List<Role>> all = inMemory.read(ConditionFactory.createCondition("name",
					OpTypeEnum.LIKE, "rm-"), Arrays.asList(new SortOrder("description", true)), 0, -1);
			// In ascending description order, rm-b with its null description is expected before
			// rm-a.
			assertEquals(Arrays.asList("rm-b", "rm-a"), names(all));
		} finally {
			System.clearProperty("host.xcelerate.rolemanagerclass");
		}
	}
}
