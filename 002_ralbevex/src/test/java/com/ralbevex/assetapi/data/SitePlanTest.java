/*
 * Checks how SitePlan assets keep their place in a site's tree. The parent, rank and code written
 * by plan are read back whole, read again after a rank update, and read one attribute at a time
 * through readAttributes. Each test makes its own site and a two-level tree of a top plan and one
 * child.
 */
package com.ralbevex.assetapi.data;

import static com.ralbevex.assetapi.data.Structs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SitePlanTest {
	/**
	 * Inserts the plan before returning it, so its id can serve as the parent of the next plan; a
	 * null parent makes a top plan.
	 */
	private static MutableAssetData plan(String site, AssetId parent, int rank, String code) throws Exception {
		MutableAssetData d = manager().newAssetData("SitePlan", (String) null);
		d.getAttributeData("name").setData(unique("Plan"));
		d.getAttributeData("Publist").setData(list(site));
		d.getAttributeData("SPTParent").setData(parent);
		d.getAttributeData("SPTRank").setData(rank);
		d.getAttributeData("SPTNCode").setData(code);
		manager().insert(list(d));
		return d;
	}

	@Test
	public void aSitePlanIsPlacedUnderItsParentWithItsRankAndCode() throws Exception {
		String site = site();
		AssetId top = plan(site, null, 2, "Placed").getAssetId();
		AssetId child = plan(site, top, 3, "UnPlaced").getAssetId();

		AssetData r = manager().read(list(child)).iterator().next();
		assertEquals(top, r.getAttributeData("SPTParent").getData());
		assertEquals(3, r.getAttributeData("SPTRank").getData());
		assertEquals("UnPlaced", r.getAttributeData("SPTNCode").getData());
		// The top plan was inserted with a null parent, so its SPTParent attribute is expected to
		// be absent altogether, not merely to hold null data.
		assertNull(manager().read(list(top)).iterator().next().getAttributeData("SPTParent"));

		MutableAssetData u = (MutableAssetData) r;
		u.getAttributeData("SPTRank").setData(1);
		manager().update(list(u));
		AssetData again = manager().read(list(child)).iterator().next();
		assertEquals(1, again.getAttributeData("SPTRank").getData());
		// Only the rank changed, so the parent and code of the two reads must match in plain form.
		assertSameAttributes(r, again, "SPTParent", "SPTNCode");
	}

	@Test
	public void aSitePlansRankOrCodeAloneIsRead() throws Exception {
		String site = site();
		AssetId top = plan(site, null, 4, "Placed").getAssetId();
		AssetId child = plan(site, top, 5, "UnPlaced").getAssetId();
		// Each call asks for a single attribute, so rank and code are each read without the other
		// attributes.
		assertEquals(5, manager().readAttributes(child, list("SPTRank")).getAttributeData("SPTRank").getData());
		assertEquals("UnPlaced", manager().readAttributes(child, list("SPTNCode")).getAttributeData("SPTNCode").getData());
	}
}
