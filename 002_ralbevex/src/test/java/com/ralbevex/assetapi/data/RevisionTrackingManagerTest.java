/*
 * Checks RevisionTrackingManager through AssetFixtures. A type is tracked once a RevisionTracking
 * row names it. Checking out, editing, and checking in again must give numbered versions that can
 * be read back one by one or all at once. Checking out an asset whose type has no such row must
 * throw an exception that names the type.
 */
package com.ralbevex.assetapi.data;

import static com.ralbevex.assetapi.data.AssetFixtures.DATA;
import static com.ralbevex.assetapi.data.AssetFixtures.insert;
import static com.ralbevex.assetapi.data.AssetFixtures.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.ralbevex.assetapi.common.AssetAccessException;

import COM.FutureTense.CS.Database;

public class RevisionTrackingManagerTest {
	/**
	 * The manager is looked up by class name when the class loads.
	 */
	private static final RevisionTrackingManager REVISIONS = (RevisionTrackingManager) AssetFixtures.SESSION
			.getManager(RevisionTrackingManager.class.getName());

	private static void edit(AssetId id, String headline, boolean keepCheckedOut) throws Exception {
		MutableAssetData a = DATA.readForUpdate(Arrays.asList(id)).iterator().next();
		a.getAttributeData("headline").setData(headline);
		// keepCheckedOut is passed on to the manager's update.
		DATA.update(Arrays.<AssetData>asList(a), keepCheckedOut);
	}

	@Test
	public void checkedInVersionsAreListedAndReadBack() throws Exception {
		type("AdTracked");
		// This row is what makes AdTracked a tracked type.
		Database.update("INSERT INTO RevisionTracking (assettype) VALUES ('AdTracked')");
		List<AssetId> ids = Arrays.asList(insert("AdTracked", "first", 1, "0"));
		REVISIONS.checkOut(ids);
		// The asset stays checked out after this edit, so the checkIn that follows applies to it.
		edit(ids.get(0), "second", true);
		REVISIONS.checkIn(ids);
		edit(ids.get(0), "third", false);
		REVISIONS.checkOut(ids);
		// This checkIn also passes a user name.
		REVISIONS.checkIn(ids, "assetdata-admin");

		// Three versions are expected. Version 1 holds "second", and the last holds "third".
		assertEquals(Arrays.asList(1, 2, 3), REVISIONS.getVersions(ids.get(0)));
		assertEquals("second", REVISIONS.get(ids.get(0), 1).getAttributeData("headline").getData());
		List<AssetData> all = REVISIONS.getAll(ids.get(0));
		assertEquals("third", all.get(2).getAttributeData("headline").getData());
		assertEquals(ids.get(0), all.get(2).getAssetId());
	}

	@Test
	public void assetOfAnUntrackedTypeIsNotCheckedOut() throws Exception {
		type("AdLoose");
		try {
			// AdLoose has no RevisionTracking row, so checkOut must throw an exception that names
			// it.
			REVISIONS.checkOut(Arrays.asList(insert("AdLoose", "loose", 1, "0")));
			fail("an asset of an untracked type was checked out");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().contains("AdLoose"));
		}
	}
}
