/*
 * Checks ExternalResourceMap against the fixture ICS. Calling install twice must leave one
 * SystemInfo row for the table. A lookup with create true returns a positive id, and a second
 * instance returns the same id. A lookup with create false returns -1 until a mapping exists.
 * getExternalId reverses a mapping and returns null for an id that was never handed out.
 */
package com.ralbevex.assetapi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import COM.FutureTense.Interfaces.ICS;

public class ExternalResourceMapTest {
	private final ICS ics = AssetFixtures.ICS;

	@Test
	public void externalIdsMapToInternalIdsBothWaysInATableMadeOnce() throws Exception {
		ExternalResourceMap map = new ExternalResourceMap(ics);
		map.install("Browser");
		// The repeated install is what the SystemInfo row count checks.
		map.install("Browser");
		long id = map.getInternalId("ext:doc-1", "Article", true);
		assertTrue(id > 0);
		// A fresh instance gives the same id, so the mapping outlives the object that made it.
		assertEquals(id, new ExternalResourceMap(ics).getInternalId("ext:doc-1", "Article", true));
		assertEquals("ext:doc-1", map.getExternalId(id));
		assertEquals(1, ics.SQL("SystemInfo", "SELECT tblname FROM SystemInfo WHERE tblname='ExternalResourceMap'", null,
				-1, false, null).numRows());
	}

	@Test
	public void anUnmappedExternalIdIsMappedOnlyWhenAskedToCreate() throws Exception {
		ExternalResourceMap map = new ExternalResourceMap(ics);
		// Asking twice without create still gives -1, so lookups alone add no mapping.
		assertEquals(-1, map.getInternalId("ext:doc-2", "Article", false));
		assertEquals(-1, map.getInternalId("ext:doc-2", "Article", false));
		long id = map.getInternalId("ext:doc-2", "Article", true);
		assertTrue(id > 0);
		assertEquals(id, map.getInternalId("ext:doc-2", "Article", false));
		// id + 1000 is assumed to be unmapped here.
		assertNull(map.getExternalId(id + 1000));
	}
}
