/*
 * Checks that an asset's fwtags attribute reflects the tags TagManager holds, and that updating
 * fwtags voids tags left out rather than deleting them. Also checks that tags to flush are kept
 * either on one request or per publish session, and that a session's ServicesManager hands back
 * the ICS the session was made from.
 */
package com.ralbevex.phoenix.tagging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import com.ralbevex.assetapi.data.AssetData;
import com.ralbevex.assetapi.data.AssetFixtures;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.MutableAssetData;
import com.ralbevex.assetapi.data.TagManager;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.services.ServicesManager;
import com.ralbevex.system.SessionFactory;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;

public class AssetTagsTest {
	private static Object fwtags(AssetId id) throws Exception {
		// Reads the asset fresh on each call and returns the raw fwtags data, which the tests
		// compare with a list.
		return AssetFixtures.DATA.read(Arrays.asList(id)).iterator().next().getAttributeData("fwtags").getData();
	}

	@Test
	public void fwtagsAreTheAssetsTagsAndAnUpdateVoidsThoseLeftOut() throws Exception {
		AssetFixtures.type("AtTagged");
		AssetId id = AssetFixtures.insert("AtTagged", "tagged", 1, "0");
		MutableAssetData a = AssetFixtures.DATA.readForUpdate(Arrays.asList(id)).iterator().next();
		// A comma-separated string is accepted and stored as two tags.
		a.getAttributeData("fwtags").setData("atRed,atBlue");
		AssetFixtures.DATA.update(Arrays.<AssetData>asList(a));
		TagManager tm = (TagManager) AssetFixtures.SESSION.getManager(TagManager.class.getName());
		tm.addTag("colour", "AtField", "atGreen", id);
		// A tag added through TagManager under another name and field still shows up in fwtags,
		// after the two set through the attribute.
		assertEquals(Arrays.asList("atRed", "atBlue", "atGreen"), fwtags(id));

		a = AssetFixtures.DATA.readForUpdate(Arrays.asList(id)).iterator().next();
		// The update names only atBlue, so atRed and atGreen drop out of fwtags.
		a.getAttributeData("fwtags").setData(Arrays.asList("atBlue"));
		AssetFixtures.DATA.update(Arrays.<AssetData>asList(a));
		assertEquals(Arrays.asList("atBlue"), fwtags(id));
		// With void tags included, all three are still present, so the left-out tags were voided,
		// not removed.
		assertEquals("atRed,atBlue,atGreen", TagUtil.getEncodedTagsAsString(tm.getTags(null, id, true)));
		assertEquals("atBlue", TagUtil.getEncodedTagsAsString(tm.getTags(null, id, false)));
	}

	@Test
	public void tagsToFlushAfterPublishAreKeptForThePublishSessionUntilCleanedUp() throws Exception {
		ICS request = Factory.newCS(), handler = Factory.newCS();
		AssetUtil.addTagToFlush(request, "fl-page", false);
		// Adding the same tag twice keeps a single entry.
		AssetUtil.addTagToFlush(request, "fl-page", false);
		// With false, the tags stay on this request's ICS.
		assertEquals(Collections.singleton("fl-page"), AssetUtil.getTagsToFlush(request, false));
		request.SetVar("PUBSESSIONID", "fl-session");
		handler.SetVar("PUBSESSIONID", "fl-session");
		AssetUtil.addTagToFlush(request, "fl-a", true);
		AssetUtil.addTagToFlush(request, "fl-b", true);
		AssetUtil.addTagToFlush(request, "fl-a", true);
		// With true, the tags are held under PUBSESSIONID, so a different ICS carrying the same
		// session id sees them, once each.
		assertEquals(new HashSet<String>(Arrays.asList("fl-a", "fl-b")), AssetUtil.getTagsToFlush(handler, true));
		// Cleaning up the session id empties that set.
		AssetUtil.cleanUpAPL(handler, "fl-session");
		assertEquals(Collections.emptySet(), AssetUtil.getTagsToFlush(handler, true));
	}

	@Test
	public void servicesManagerIsBoundToTheSessionsContext() throws Exception {
		ICS ics = Factory.newCS();
		ServicesManager sm = (ServicesManager) SessionFactory.getSession(ics).getManager(ServicesManager.class.getName());
		assertSame(ics, sm.getICS());
	}
}
