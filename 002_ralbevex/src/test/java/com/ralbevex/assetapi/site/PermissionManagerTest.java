/*
 * Tests the permission manager on one site with two users in different roles: pm-ann as pm-author
 * and pm-bob as pm-editor. SAFE permissions are written for one asset, read back, then checked per
 * user and function. Asset permissions are driven by a StartMenu row inserted with SQL. Several
 * checks are repeated through a PermissionImpl on the same context and must agree with the
 * manager. Roles, users and the site are made once per class, and the constructor gives each test
 * instance its own context and manager.
 */
package com.ralbevex.assetapi.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.ralbevex.assetapi.common.AssetExceptionEnum;
import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.site.Permission.AssetFunctionEnum;
import com.ralbevex.assetapi.site.Permission.AssetSafeFunctionEnum;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;

public class PermissionManagerTest {
	/**
	 * Static so the value set once in the class setup reaches every test instance JUnit creates.
	 */
	private static long siteId;
	private final ICS ics;
	private final PermissionManager permissions;

	public PermissionManagerTest() throws Exception {
		ics = Factory.newCS();
		permissions = new PermissionManagerImpl(ics);
	}

	/** Start-menu items are written by the host's admin pages: here by SQL. */
	@BeforeClass
	public static void siteWithAuthorAndEditor() throws Exception {
		Fixtures.roles("pm-author", "pm-editor");
		Fixtures.user("pm-ann", "pw");
		Fixtures.user("pm-bob", "pw");
		// Each "user:role" string ties one user to one role on pm-site.
		siteId = Fixtures.site("pm-site", "pm-ann:pm-author", "pm-bob:pm-editor").getId();
	}

	@Test
	public void safePermissionsAreSetReadAndChecked() throws Exception {
		// The permissions are keyed by this id alone; the test makes no PmArticle asset.
		AssetId asset = new AssetIdImpl("PmArticle", 42);
		SAFEPermissionImpl edit = new SAFEPermissionImpl();
		edit.setFunction(AssetSafeFunctionEnum.EDIT);
		edit.setAllowed(true);
		edit.setRoles(Arrays.asList("pm-author"));
		edit.setStateId("7");
		permissions.setSAFEPermission("pm-site", asset, Arrays.<SAFEPermission> asList(edit));

		SAFEPermission read = permissions.getSAFEPermissions(asset).get(0);
		assertEquals(AssetSafeFunctionEnum.EDIT, read.getFunction());
		assertEquals(Arrays.asList("pm-author"), read.getRoles());
		assertEquals("7", read.getStateId());
		assertTrue(permissions.isSAFEPermissionGranted("pm-ann", asset, "pm-site", AssetSafeFunctionEnum.EDIT));
		assertTrue(new PermissionImpl(ics).isSAFEPermissionGranted("pm-ann", asset, "pm-site",
				AssetSafeFunctionEnum.EDIT));
		// Only pm-author is given EDIT, so pm-bob is refused. pm-bob is still granted INSPECT, for
		// which no permission was set.
		assertFalse(permissions.isSAFEPermissionGranted("pm-bob", asset, "pm-site", AssetSafeFunctionEnum.EDIT));
		assertTrue(permissions.isSAFEPermissionGranted("pm-bob", asset, "pm-site", AssetSafeFunctionEnum.INSPECT));
	}

	@Test
	public void assetPermissionFollowsTheStartMenuRoles() throws Exception {
		// This row lets pm-author use a ContentForm to make new PmArticle assets on the site.
		Database.update("INSERT INTO StartMenu (id, itemtype, assettype, pubid, legalroles) VALUES (?,?,?,?,?)",
				Database.nextId(), "ContentForm", "PmArticle", siteId, "pm-author");
		assertTrue(permissions.isAssetPermissionGranted("pm-ann", "pm-site", "PmArticle", null, AssetFunctionEnum.NEW));
		// A null subtype and "any" are both expected to grant NEW.
		assertTrue(new PermissionImpl(ics).isAssetPermissionGranted("pm-ann", "pm-site", "PmArticle", "any",
				AssetFunctionEnum.NEW));
		assertFalse(permissions.isAssetPermissionGranted("pm-bob", "pm-site", "PmArticle", null, AssetFunctionEnum.NEW));
		// pm-carl was never created; the check is expected to return false, not to throw.
		assertFalse(new PermissionImpl(ics).isAssetPermissionGranted("pm-carl", "pm-site", "PmArticle", null,
				AssetFunctionEnum.NEW));
		// The ContentForm row grants NEW but not SEARCH.
		assertFalse(permissions.isAssetPermissionGranted("pm-ann", "pm-site", "PmArticle", null,
				AssetFunctionEnum.SEARCH));
		try {
			// An unknown site throws a SiteAccessException whose enum is NOTEXIST, unlike an
			// unknown user.
			permissions.isAssetPermissionGranted("pm-ann", "pm-nosite", "PmArticle", null, AssetFunctionEnum.NEW);
			fail("an unknown site was accepted");
		} catch (SiteAccessException e) {
			assertEquals(AssetExceptionEnum.NOTEXIST, e.getExceptionEnum());
		}
	}

	@Test
	public void listFunctionsReadsTheWorkflowFunctions() throws Exception {
		List<CCFunction> functions = permissions.listFunctions();
		// Each value of AssetSafeFunctionEnum must appear by name among the functions that
		// listFunctions returns.
		for (AssetSafeFunctionEnum function : AssetSafeFunctionEnum.values())
			assertTrue(function.getName(), functions.stream().anyMatch(f -> f.getName().equals(function.getName())));
	}
}
