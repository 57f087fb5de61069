/*
 * Exercises TagManager from Fixtures, with a fresh manager before each test and a distinct asset
 * type per test. Tags are name/value pairs on an asset, each with a status. The two-argument
 * addTag stores a tag whose value equals its name under SYSTEM. The tests cover reading, saving
 * with status changes, refused duplicates and separators, voiding and deleting, and tags common to
 * several assets.
 */
package com.ralbevex.phoenix.tagging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.Tag;
import com.ralbevex.assetapi.data.TagManager;
import com.ralbevex.assetapi.data.TagNode;
import com.ralbevex.assetapi.site.Fixtures;

public class TagManagerImplTest {
	private TagManager tm;

	@Before
	public void manager() throws Exception {
		tm = Fixtures.manager(TagManager.class);
	}

	private static AssetId asset(String type, long id) {
		return new AssetIdImpl(type, id);
	}

	/**
	 * Renders tags as space-separated name=value:status entries, for example
	 * "tgRed=tgRed:Approved". An empty list gives "".
	 */
	private static String values(List<Tag> tags) {
		StringBuilder s = new StringBuilder();
		for (Tag t : tags)
			s.append(t.getName()).append('=').append(t.getValue()).append(':').append(t.getStatus()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void tagsAddedAreReadByAssetTypeValueAndSystemTree() throws Exception {
		AssetId a = asset("TgRead", 1), b = asset("TgRead", 2);
		tm.addTag("tgRed", a);
		tm.addTag("tgRed", b);
		tm.addTag("colour", "TgField", "blue", a);
		assertEquals("tgRed=tgRed:Approved colour=blue:Approved", values(tm.getTags(null, a)));
		assertEquals("colour=blue:Approved", values(tm.getTags("colour", a)));
		// Looking up by the SYSTEM name and the tag value finds both assets, in insertion order.
		assertEquals(Arrays.asList(a, b), tm.getAssets(TagManagerImpl.SYSTEM, "tgRed"));
		assertEquals(Arrays.asList(a), tm.getAssets("colour", "TgField", "blue", "Approved"));
		assertEquals("colour=blue:Approved", values(tm.getAllTags("TgField", false)));
		// Across both assets, each distinct value is listed once.
		assertEquals(Arrays.asList("tgRed", "blue"), tm.getAllTags(Arrays.asList(a, b)));
		assertEquals("tgRed,blue", TagUtil.getEncodedTagsAsString(tm.getTags(null, a)));
		assertTrue(tm.getSystemTags().contains("tgRed"));
		// The count stays -1 unless a node with that name and tag name is found, so a missing node
		// fails the check.
		int count = -1;
		for (TagNode node : tm.getSystemTagTree())
			if (node.getName().equals("tgRed") && node.getTagName().equals("tgRed"))
				count = node.getAssetCount();
		assertEquals(2, count);
	}

	@Test
	public void saveTagsOverwritesByNameAndChangesStatus() throws Exception {
		AssetId a = asset("TgSave", 1);
		tm.addTag("size", "TgSave", "small", a);
		// Saving under the same name replaces the value, small becoming large, and sets the new
		// status.
		tm.saveTags(Collections.<Tag>singletonList(new TagImpl("size", "TgSave", "large", a, "UnApproved", null)));
		assertEquals("size=large:UnApproved", values(tm.getTags(null, a)));
		// With false, getAllTags leaves out tags that are not Approved.
		assertEquals("", values(tm.getAllTags("TgSave", false)));
		assertEquals("size=large:UnApproved", values(tm.getAllTags("TgSave", true)));
		tm.saveTags(Collections.<Tag>singletonList(new TagImpl("size", "TgSave", "large", a, "Approved", null)), false, true);
		// With these two flags, the Approved status in the saved tag is not applied.
		assertEquals("size=large:UnApproved", values(tm.getTags(null, a)));
		// Approves the asset's tag whose value is large.
		tm.saveTags(Arrays.asList(a), new String[] { "large" }, new String[] { "Approved" });
		assertEquals("size=large:Approved", values(tm.getAllTags("TgSave", false)));
		try {
			// A name containing the comma separator is refused with AssetAccessException.
			tm.saveTags(Collections.<Tag>singletonList(new TagImpl("a,b", "TgSave", "x", a, null, null)));
			fail("a name with the separator is refused");
		} catch (AssetAccessException expected) {
		}
		// With these flags, the same tag raises no exception and a one-element list is returned.
		assertEquals(1, tm.saveTags(Collections.<Tag>singletonList(new TagImpl("a,b", "TgSave", "x", a, null, null)), true, false).size());
	}

	@Test
	public void theSameNameAndValueCannotBeAddedTwice() throws Exception {
		AssetId a = asset("TgTwice", 1);
		tm.addTag("tgTwice", a);
		try {
			// The same name and value on the same asset is refused, but another value under that
			// name is accepted.
			tm.addTag("tgTwice", a);
			fail("the same name and value twice");
		} catch (AssetAccessException expected) {
		}
		tm.addTag("tgTwice", "TgTwice", "other", a);
		assertEquals("tgTwice=tgTwice:Approved tgTwice=other:Approved", values(tm.getTags("tgTwice", a)));
	}

	@Test
	public void aRemovedTagIsVoidUntilVoidsAreDeleted() throws Exception {
		AssetId a = asset("TgVoid", 1);
		tm.addTag("tgGone", a);
		// Removing sets status VO, hiding the tag from reads unless voids are asked for.
		tm.removeTag(TagManagerImpl.SYSTEM, "tgGone", a);
		assertEquals("", values(tm.getTags(null, a)));
		assertEquals("tgGone=tgGone:VO", values(tm.getTags(null, a, true)));
		// Adding again with both flags true brings the voided tag back as Approved.
		tm.addTag("tgGone", "System", "tgGone", a, true, true);
		assertEquals("tgGone=tgGone:Approved", values(tm.getTags(null, a, true)));
		tm.removeTag(TagManagerImpl.SYSTEM, "tgGone", a);
		// deleteVoids removes voided rows, so even a read that includes voids finds nothing.
		tm.deleteVoids();
		assertEquals("", values(tm.getTags(null, a, true)));
	}

	@Test
	public void deleteTagsVoidsOrDeletesAllTagsOfAnAsset() throws Exception {
		AssetId a = asset("TgDelete", 1);
		tm.addTag("tgOne", a);
		tm.addTag("tgTwo", a);
		// With true, every tag of the asset is voided; with false, they are all deleted.
		tm.deleteTags(a, true, false);
		assertEquals("tgOne=tgOne:VO tgTwo=tgTwo:VO", values(tm.getTags(null, a, true)));
		tm.deleteTags(a, false, false);
		assertEquals("", values(tm.getTags(null, a, true)));
	}

	@Test
	public void commonTagsAreThoseEveryAssetHas() throws Exception {
		AssetId a = asset("TgCommon", 1), b = asset("TgCommon", 2), c = asset("TgCommon", 3);
		tm.addTag("tgX", a);
		tm.addTag("tgY", a);
		tm.addTag("tgY", b);
		tm.addTag("tgZ", c);
		assertEquals(Arrays.asList("tgY"), tm.getCommonTags(Arrays.asList(a, b)));
		// No tag is on all three assets, so the result is empty.
		assertEquals(Collections.emptyList(), tm.getCommonTags(Arrays.asList(a, b, c)));
	}
}
