/*
 * Checks the AssetUtil helpers that answer from stored assets: whether an asset exists, is voided
 * or belongs to a site, filtering ids by site, reading a subtype and counting query matches. One
 * asset type gets three assets, each inserted under a different site value, plus one with subtype
 * Brief. One of the three is then deleted, so each helper meets live, deleted, shared and subtyped
 * cases.
 */
package com.ralbevex.assetapi.util;

import static com.ralbevex.assetapi.data.AssetFixtures.ICS;
import static com.ralbevex.assetapi.data.AssetFixtures.insert;
import static com.ralbevex.assetapi.data.AssetFixtures.site;
import static com.ralbevex.assetapi.data.AssetFixtures.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.ralbevex.assetapi.data.AssetData;
import com.ralbevex.assetapi.data.AssetFixtures;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.MutableAssetData;
import com.ralbevex.assetapi.query.ConditionFactory;
import com.ralbevex.assetapi.query.OpTypeEnum;
import com.ralbevex.assetapi.query.SimpleQuery;

public class AssetExistenceTest {
	@Test
	public void existenceSiteSubtypeAndCountHelpersAnswerFromTheAssets() throws Exception {
		type("AuNote");
		long mine = site("AuMine");
		long theirs = site("AuTheirs");
		AssetId here = insert("AuNote", "here", 1, "AuMine");
		// everywhere is inserted with "0" instead of a site name; below, it is expected in theirs
		// as well as in mine.
		AssetId everywhere = insert("AuNote", "everywhere", 2, "0");
		AssetId there = insert("AuNote", "there", 3, "AuTheirs");
		MutableAssetData brief = AssetFixtures.DATA.newAssetData("AuNote", "Brief");
		brief.getAttributeData("headline").setData("brief");
		AssetFixtures.DATA.insert(Arrays.<AssetData>asList(brief));
		// Deleting there leaves it voided: assetExists is false for it while isAssetVoided is
		// true.
		AssetFixtures.DATA.delete(Arrays.asList(there));

		assertTrue(AssetUtil.assetExists(ICS, "AuNote", here.getId()));
		assertFalse(AssetUtil.assetExists(ICS, "AuNote", there.getId()));
		assertFalse(AssetUtil.assetExists(ICS, "NoSuchType", here.getId()));
		assertTrue(AssetUtil.isAssetVoided(ICS, "AuNote", there.getId()));
		assertFalse(AssetUtil.isAssetVoided(ICS, "AuNote", here.getId()));
		assertTrue(AssetUtil.isAssetInSite(ICS, here, mine));
		assertTrue(AssetUtil.isAssetInSite(ICS, everywhere, theirs));
		assertFalse(AssetUtil.isAssetInSite(ICS, here, theirs));
		assertEquals(Arrays.asList(here, everywhere),
				AssetUtil.filterAssetsForSite(ICS, Arrays.asList(here, everywhere, there, new AssetIdImpl("Other", here.getId())), mine));
		assertEquals("Brief", AssetUtil.getSubtype(ICS, brief.getAssetId()));
		assertNull(AssetUtil.getSubtype(ICS, here));

		SimpleQuery q = new SimpleQuery("AuNote", null, ConditionFactory.createCondition("rank", OpTypeEnum.GREATER_THAN, 0), null);
		// The count is 2, here and everywhere: there is deleted, and brief was inserted without a
		// rank.
		assertEquals(2, AssetUtil.getAssetsCount(ICS, q, "AuNote", null));
		q.getProperties().setSite(mine);
		q.getProperties().setStartIndex(1);
		// Setting a start index does not lower the count, and both counted assets remain when the
		// site is mine.
		assertEquals(2, AssetUtil.getAssetsCount(ICS, q, "AuNote", null));
		assertEquals(1, AssetUtil.getAssetsCount(ICS, new SimpleQuery("AuNote", null), "AuNote", "Brief"));
	}
}
