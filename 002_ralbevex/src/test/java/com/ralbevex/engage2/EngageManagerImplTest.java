/*
 * Tests the visitor and rating service behind EngageManager, writing Segments and AssetRatings
 * rows with SQL and reading them back through the manager. Visitor contexts hold attributes and
 * timed history, can be linked to another visitor, and carry a list of segment names. Those names
 * are matched to Segments rows when choosing a rating or ranking recommendations. Names and asset
 * types get a Database.nextId suffix, so rows from one test never match another's.
 */
package com.ralbevex.engage2;

import static com.ralbevex.assetapi.site.Fixtures.manager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.EngageManager;
import com.ralbevex.assetapi.data.RecommendedAssetId;
import com.ralbevex.assetapi.data.VisitorContext;

import COM.FutureTense.CS.Database;

public class EngageManagerImplTest {
	/** A Segments asset of that name and status; its id. */
	private static long segment(String name, String status) throws Exception {
		long id = Database.nextId();
		// Status matters: a "PL" segment is answered by getSegmentIdsFor, while a "VO" one is not.
		Database.update("INSERT INTO Segments (id, name, status) VALUES (?, ?, ?)", id, name, status);
		return id;
	}

	/** One AssetRatings row (segid null = default rating). */
	private static void rate(String type, long asset, Long seg, Integer in, Integer out, String manual, Integer confidence) throws Exception {
		// The row id comes from Database.nextId, so repeated calls for the same asset add rows
		// instead of replacing one.
		Database.update("INSERT INTO AssetRatings (id, assettype, assetid, segid, inrating, outrating, manual, confidence)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Database.nextId(), type, asset, seg, in, out, manual, confidence);
	}

	@Test
	public void aVisitorKeepsAttributesAndHistory() throws Exception {
		EngageManager em = manager(EngageManager.class);
		VisitorContext vc = em.getVisitorContext();
		String vid = vc.getAttribute(VisitorContext.VISITOR_ID);
		// Asking again without an id yields the same visitor id.
		assertEquals(vid, em.getVisitorContext().getAttribute(VisitorContext.VISITOR_ID));
		vc.setAttribute("color", "red");
		// A second set replaces the first value rather than adding one.
		vc.setAttribute("color", "blue");
		assertEquals("blue", em.getVisitorContext(vid).getAttribute("color"));
		assertNull(vc.getAttribute("size"));

		long start = System.currentTimeMillis();
		// Each call records one timestamped history entry of the named kind within the window from
		// start to end.
		vc.setHistoryAttribute("purchase", Map.of("amount", "2.5", "item", "pen"));
		vc.setHistoryAttribute("purchase", Map.of("amount", "4"));
		long end = System.currentTimeMillis();
		assertEquals(2, vc.getHistoryCount("purchase", start, end));
		// The sum adds the amount values parsed as numbers: 2.5 + 4 = 6.5, compared exactly with
		// delta 0.
		assertEquals(6.5, vc.getHistorySum("purchase", "amount", start, end), 0);
		assertEquals(Arrays.asList(Map.of("amount", "2.5", "item", "pen"), Map.of("amount", "4")), vc.getHistory("purchase", start, end));
		// A window that starts after end holds no entries, so the count is 0 and the sum is 0.
		assertEquals(0, vc.getHistoryCount("purchase", end + 1, end + 1000));
		assertEquals(0, vc.getHistorySum("purchase", "amount", end + 1, end + 1000), 0);
	}

	@Test
	public void linkWithMovesTheOtherVisitorsProfileAndDisablesIt() throws Exception {
		EngageManager em = manager(EngageManager.class);
		VisitorContext kept = em.getVisitorContext("keep-" + Database.nextId());
		String otherId = "other-" + Database.nextId();
		VisitorContext other = em.getVisitorContext(otherId);
		kept.setAttribute("name", "Ann");
		other.setAttribute("name", "Anna");
		other.setAttribute("city", "Oslo");
		other.setHistoryAttribute("visit", Collections.emptyMap());
		em.setSegmentsFor(other, "Readers");
		// Linking keeps the kept visitor's own value for a shared attribute ("Ann", not "Anna").
		// It copies attributes only the other had, and moves its history and segments.
		kept.linkWith(otherId);
		assertEquals("Ann", kept.getAttribute("name"));
		assertEquals("Oslo", kept.getAttribute("city"));
		assertEquals(1, kept.getHistoryCount("visit", 0, Long.MAX_VALUE));
		assertEquals(Arrays.asList("Readers"), em.getSegmentsFor(kept));
		VisitorContext again = em.getVisitorContext(otherId);
		// After linking, the other id resolves to the kept visitor's id.
		assertEquals(kept.getAttribute(VisitorContext.VISITOR_ID), again.getAttribute(VisitorContext.VISITOR_ID));
	}

	@Test
	public void segmentsAreSetByNameAndAnsweredAsTheirAssets() throws Exception {
		EngageManager em = manager(EngageManager.class);
		String n = "seg" + Database.nextId();
		long gold = segment(n + "Gold", "PL");
		segment(n + "Old", "VO");
		VisitorContext vc = em.getVisitorContext("v" + n);
		assertEquals(Collections.emptyList(), em.getSegmentIdsFor(vc));
		em.setSegmentsFor(vc, Arrays.asList(n + "Gold", n + "Old", n + "None"));
		// Names come back sorted and include one with no Segments row and one with status VO.
		assertEquals(Arrays.asList(n + "Gold", n + "None", n + "Old"), em.getSegmentsFor(vc));
		// Only the name whose row has status PL becomes a segment asset.
		assertEquals(Arrays.asList(new AssetIdImpl("Segments", gold)), em.getSegmentIdsFor(vc));
		// Setting segments again replaces the whole list.
		em.setSegmentsFor(vc, n + "None");
		assertEquals(Arrays.asList(n + "None"), em.getSegmentsFor(vc));
	}

	@Test
	public void theEffectiveRatingIsManualElseRecommendedElseNone() throws Exception {
		EngageManager em = manager(EngageManager.class);
		String n = "r" + Database.nextId(), type = "Article" + n;
		long gold = segment(n + "Gold", "PL"), silver = segment(n + "Silver", "PL");
		VisitorContext member = em.getVisitorContext("m" + n), outsider = em.getVisitorContext("o" + n);
		em.setSegmentsFor(member, n + "Gold");
		// Asset 1 has a manual in-rating 3 in Gold and a manual default 1; Silver holds only a
		// recommended in-rating 0 with confidence 90.
		rate(type, 1, gold, 3, null, "T", null);
		rate(type, 1, null, 1, null, "T", null);
		rate(type, 1, silver, 0, null, "F", 90);
		// Asset 2 has a Silver out-rating 2 with a null in-rating, and a recommended default -1.
		rate(type, 2, silver, null, 2, "F", 60);
		rate(type, 2, null, -1, null, "F", 40);

		StringBuilder reason = new StringBuilder();
		assertEquals(3, em.getEffectiveRating(member, new AssetIdImpl(type, 1), reason));
		assertEquals("manual rating 3 in segment " + n + "Gold", reason.toString());
		em.setSegmentsFor(member, n + "Silver");
		// In Silver, asset 1's manual default 1 wins over the recommended Silver in-rating 0.
		assertEquals(1, em.getEffectiveRating(member, new AssetIdImpl(type, 1), reason = new StringBuilder()));
		assertEquals("default manual rating 1", reason.toString());
		// For a Silver member, asset 2's Silver row has no in-rating, so the default -1 applies.
		assertEquals(-1, em.getEffectiveRating(member, new AssetIdImpl(type, 2), reason = new StringBuilder()));
		assertEquals("default recommended rating -1", reason.toString());
		// The outsider is not in Silver, so the out-rating 2 of that row applies.
		assertEquals(2, em.getEffectiveRating(outsider, new AssetIdImpl(type, 2), reason = new StringBuilder()));
		assertEquals("recommended rating 2 not in segment " + n + "Silver", reason.toString());
		// Asset 3 has no rows, giving 1000 and the reason "no rating".
		assertEquals(1000, em.getEffectiveRating(outsider, new AssetIdImpl(type, 3), reason = new StringBuilder()));
		assertEquals("no rating", reason.toString());
	}

	@Test
	public void recommendationsAreRankedWithoutTheExcludedIds() throws Exception {
		EngageManager em = manager(EngageManager.class);
		String n = "a" + Database.nextId(), type = "Offer" + n;
		long gold = segment(n + "Gold", "PL");
		VisitorContext vc = em.getVisitorContext("v" + n);
		em.setSegmentsFor(vc, n + "Gold");
		rate(type, 1, gold, 2, null, "F", 50);
		// Trace: asset 4 is excluded and asset 5 has only an out-rating. Asset 2 (rating 4) ranks
		// first, then assets 3 and 1 tie at 2 and are ordered by confidence, 80 before 50.
		rate(type, 2, gold, 4, null, "F", 30);
		rate(type, 3, gold, 2, null, "F", 80);
		rate(type, 4, gold, 5, null, "T", null);
		rate(type, 5, gold, null, 5, "T", null);
		List<AssetId> excluded = Arrays.asList(new AssetIdImpl(type, 4));
		List<RecommendedAssetId> r = em.getRecommendedAssets(vc, type, 3, excluded);
		assertEquals(Arrays.asList(new AssetIdImpl(type, 2), new AssetIdImpl(type, 3), new AssetIdImpl(type, 1)), r);
		assertEquals(80, r.get(1).getConfidencePercentage());
		assertEquals("recommended rating 2 in segment " + n + "Gold", r.get(1).getReason());
		// Without exclusions, assets 1 to 4 qualify, and asset 5 still does not.
		assertEquals(4, em.getRecommendedAssets(vc, type, 10, null).size());
		// a visitor in no segment gets only the ratings for those not in a segment
		r = em.getRecommendedAssets(em.getVisitorContext("none" + n), type, 10, null);
		assertEquals(Arrays.asList(new AssetIdImpl(type, 5)), r);
		// A manual rating reports confidence 100.
		assertEquals(100, r.get(0).getConfidencePercentage());
	}
}
