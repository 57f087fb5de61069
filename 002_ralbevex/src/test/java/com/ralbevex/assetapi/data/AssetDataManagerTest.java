/*
 * Exercises the asset data manager DATA from AssetFixtures against a database, with a distinct
 * asset type name in each test. The tests cover creating, inserting, reading by id or by query,
 * partial reads, updating and deleting (voiding), and the refusals for unknown, referenced, voided
 * or checked-out assets. Each test sets up its type and sites with the fixture helpers and writes
 * through DATA or Database.update. It then reads back through DATA, Database.query or AssetUtil
 * and compares attribute values.
 */
package com.ralbevex.assetapi.data;

import static com.ralbevex.assetapi.data.AssetFixtures.DATA;
import static com.ralbevex.assetapi.data.AssetFixtures.ICS;
import static com.ralbevex.assetapi.data.AssetFixtures.insert;
import static com.ralbevex.assetapi.data.AssetFixtures.site;
import static com.ralbevex.assetapi.data.AssetFixtures.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.common.AssetNotExistException;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.query.ConditionFactory;
import com.ralbevex.assetapi.query.OpTypeEnum;
import com.ralbevex.assetapi.query.SimpleQuery;
import com.ralbevex.assetapi.query.SortOrder;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.mda.Dimension;
import com.ralbevex.mda.DimensionManager;
import com.ralbevex.mda.DimensionableAssetInstance;

import COM.FutureTense.CS.Database;

public class AssetDataManagerTest {
	/**
	 * Collects each asset's name attribute in iteration order, so a query's sorting and paging can
	 * be compared as a list.
	 */
	private static List<String> names(Iterable<? extends AssetData> assets) {
		List<String> names = new ArrayList<String>();
		for (AssetData a : assets)
			names.add((String) a.getAttributeData("name").getData());
		return names;
	}

	/**
	 * Reads one asset by id and takes the first result; for an unknown id, DATA.read throws
	 * AssetNotExistException rather than returning nothing.
	 */
	private static AssetData read(AssetId id) throws Exception {
		return DATA.read(Arrays.asList(id)).iterator().next();
	}

	@Test
	public void newAssetDataCarriesTheTypesAttributesAndAFreshId() throws Exception {
		type("AdFresh");
		MutableAssetData a = DATA.newAssetData("AdFresh", "Feature");
		assertEquals("AdFresh", a.getAssetId().getType());
		// A new asset has a positive id before it is ever inserted.
		assertTrue(a.getAssetId().getId() > 0);
		assertEquals("Feature", a.getAttributeData("subtype").getData());
		assertEquals(AttributeTypeEnum.STRING, a.getAttributeData("headline").getAttributeDef().getType());
		AttributeData sites = a.getAttributeData("Publist");
		assertTrue(sites.getDataAsList().isEmpty());
		// setData replaces the whole list, and removeData then takes out one value, leaving
		// AdSiteB alone.
		sites.setData(Arrays.asList("AdSiteA", "AdSiteB"));
		sites.removeData("AdSiteA");
		assertEquals(Arrays.asList("AdSiteB"), sites.getDataAsList());
		// newAttributeData builds an empty value of the attribute's declared type, which is INT
		// for rank.
		AttributeData rank = DATA.newAttributeData("rank", "AdFresh", null);
		assertEquals(AttributeTypeEnum.INT, rank.getType());
		assertNull(rank.getData());
		// A name the type does not have yields null rather than an exception.
		assertNull(DATA.newAttributeData("nosuch", "AdFresh", null));
	}

	@Test
	public void insertedAssetIsReadByIdWithItsFieldsSitesChildrenTagsReferencesAndBlob() throws Exception {
		type("AdNews");
		site("AdSiteA");
		Database.update("INSERT INTO WebRoots (name, rooturl) VALUES ('web', 'http://news.test/')");
		AssetId child = insert("AdNews", "child", 1, "AdSiteA");
		// The cast null selects the String subtype overload, since newAssetData also takes an
		// example AssetData.
		MutableAssetData a = DATA.newAssetData("AdNews", (String) null);
		a.getAttributeData("name").setData("parent");
		a.getAttributeData("headline").setData("Big news");
		a.getAttributeData("body").setData("text");
		a.getAttributeData("Publist").setData(Arrays.asList("AdSiteA"));
		a.getAttributeData("image").setData(new BlobObjectImpl("pic.png", null, "png!".getBytes()));
		// fwtags is given as one comma-separated string, and it reads back split into its two
		// tags.
		a.getAttributeData("fwtags").setData(Arrays.asList("red,blue"));
		a.getAttributeData("Webreference").setData(Arrays.asList(new WebReferenceImpl("web", "/big-news", 200, "Layout")));
		a.addAssociation("related", Arrays.asList(child));
		DATA.insert(Arrays.<AssetData>asList(a));

		AssetData read = read(a.getAssetId());
		assertEquals("Big news", read.getAttributeData("headline").getData());
		assertEquals("text", read.getAttributeData("body").getData());
		// An inserted asset reads back with status PL.
		assertEquals("PL", read.getAttributeData("status").getData());
		assertEquals(Arrays.asList("AdSiteA"), read.getAttributeData("Publist").getData());
		assertEquals(Arrays.asList("red", "blue"), read.getAttributeData("fwtags").getData());
		WebReference ref = (WebReference) read.getAttributeData("Webreference").getDataAsList().get(0);
		assertEquals("http://news.test/big-news", ref.getHref());
		assertEquals(Arrays.asList(child), read.getAssociatedAssets("related"));
		BlobObject image = (BlobObject) read.getAttributeData("image").getData();
		assertEquals("pic.png", image.getFilename());
		assertEquals("png!", new String(image.getBinaryStream().readAllBytes()));

		// a stream that tells less available is still stored whole
		MutableAssetData b = DATA.newAssetData("AdNews", (String) null);
		b.getAttributeData("name").setData("whole");
		b.getAttributeData("headline").setData("Whole");
		b.getAttributeData("image").setData(Structs.trickle("pic.png", "png!"));
		DATA.insert(Arrays.<AssetData>asList(b));
		// Read back through Structs.text, the blob holds all four bytes of png!.
		assertEquals("png!", Structs.text((BlobObject) read(b.getAssetId()).getAttributeData("image").getData()));
	}

	/** A rating of the segment: the SegRating struct the asset's definition describes. */
	private static AttributeData rating(AttributeDef segRating, String seg, String in, String out) {
		// The struct's field definitions come from the Structure Mapping property of the SegRating
		// definition.
		AttributeDef mapping = segRating.getProperties().getDataMap().get("Structure Mapping");
		Map<String, AttributeData> row = new HashMap<String, AttributeData>();
		String[] values = { seg, in, out };
		// values[row.size()] takes the next value: row holds 0, 1, then 2 entries as SegId,
		// inRating and outRating are put, so they get seg, in and out.
		for (String field : new String[] { "SegId", "inRating", "outRating" })
			row.put(field, new AttributeDataImpl(mapping.getProperties().getDataMap().get(field), field,
					AttributeTypeEnum.STRING, values[row.size()]));
		// The struct's data is the field map, keyed by field name.
		return new AttributeDataImpl(mapping, mapping.getName(), AttributeTypeEnum.STRUCT, row);
	}

	@Test
	public void assetReadForUpdateIsUpdatedWithItsSitesTagsRatingsAndDimensions() throws Exception {
		type("AdEdit");
		site("AdSiteB");
		// The asset starts out under Publist 0, which the read for update shows as its first site.
		AssetId id = insert("AdEdit", "draft", 1, "0");
		// A Dimension asset named fr_FR is inserted first so that loadDimension can find it by
		// that name.
		MutableAssetData locale = DATA.newAssetData("Dimension", (String) null);
		locale.getAttributeData("name").setData("fr_FR");
		DATA.insert(Arrays.<AssetData>asList(locale));
		final Dimension fr = ((DimensionManager) AssetFixtures.SESSION.getManager(DimensionManager.class.getName()))
				.loadDimension("fr_FR");
		// master becomes the Locale parent in the Dimension-parent relationship set below.
		final AssetId master = insert("AdEdit", "master", 1, "0");

		MutableAssetData a = DATA.readForUpdate(Arrays.asList(id)).iterator().next();
		assertEquals("0", a.getAttributeData("Publist").getDataAsList().get(0));
		a.getAttributeData("headline").setData("final");
		a.getAttributeData("Publist").setData(Arrays.asList("AdSiteB"));
		a.getAttributeData("fwtags").setData(Arrays.asList("green"));
		// SegRating takes a list of structs; here segment 17 gets inRating 80 and outRating 20.
		a.getAttributeData("SegRating").setDataAsList(Arrays.asList(rating(a.getAttributeData("SegRating").getAttributeDef(), "17", "80", "20")));
		a.getAttributeData("Dimension").setData(Arrays.asList(fr));
		a.getAttributeData("Dimension-parent").setData(Arrays.asList(new DimensionableAssetInstance.DimensionParentRelationship() {
			public String getGroup() {
				return "Locale";
			}

			public AssetId getParent() {
				return master;
			}
		}));
		DATA.update(Arrays.<AssetData>asList(a));

		AssetData read = read(id);
		assertEquals("final", read.getAttributeData("headline").getData());
		// An updated asset reads back with status ED.
		assertEquals("ED", read.getAttributeData("status").getData());
		assertEquals(Arrays.asList("AdSiteB"), read.getAttributeData("Publist").getData());
		assertEquals(Arrays.asList("green"), read.getAttributeData("fwtags").getData());
		Map<?, ?> seg = (Map<?, ?>) ((AttributeData) read.getAttributeData("SegRating").getDataAsList().get(0)).getData();
		assertEquals("80", ((AttributeData) seg.get("inRating")).getData());
		// Dimensions are compared by id, since the read returns a different object.
		assertEquals(fr.getId(), ((Dimension) ((Collection<?>) read.getAttributeData("Dimension").getData()).iterator().next()).getId());
		DimensionableAssetInstance.DimensionParentRelationship parent = (DimensionableAssetInstance.DimensionParentRelationship) ((Collection<?>) read
				.getAttributeData("Dimension-parent").getData()).iterator().next();
		assertEquals(master, parent.getParent());
	}

	@Test
	public void queryReadsMatchingAssetsOfTheSiteSortedAndPaged() throws Exception {
		type("AdList");
		long site = site("AdSiteC");
		site("AdSiteD");
		// Ranks follow i % 2, so items 1, 3 and 5 get 1 and items 2 and 4 get 0; item4 is listed
		// under 0, item5 under AdSiteD and the rest under AdSiteC.
		for (int i = 1; i <= 5; i++)
			insert("AdList", "item" + i, i % 2, i == 4 ? "0" : i == 5 ? "AdSiteD" : "AdSiteC");
		insert("AdList", "other", 1, "AdSiteC");
		SimpleQuery q = new SimpleQuery("AdList", null, ConditionFactory.createCondition("name", OpTypeEnum.LIKE, "item%")
				.and(ConditionFactory.createCondition("rank", OpTypeEnum.LESS_THAN, 2)), Arrays.asList("rank", "name"),
				Arrays.asList(new SortOrder("rank", false), new SortOrder("name", true)));
		q.getProperties().setSite(site);
		Iterable<AssetData> found = DATA.read(q);
		// item5 drops out by site and other by the LIKE; sorting rank high first, then name, gives
		// item1 and item3 (rank 1) before item2 and item4 (rank 0).
		assertEquals(Arrays.asList("item1", "item3", "item2", "item4"), names(found));
		// The read attributes come in the order of the query's select list, with rank first.
		assertEquals("rank", found.iterator().next().getAttributeData().get(0).getAttributeName());
		// Start index 1 skips item1 and two rows follow, so the index counts from zero.
		q.getProperties().setStartIndex(1);
		q.getProperties().setMaxRows(2);
		assertEquals(Arrays.asList("item3", "item2"), names(DATA.readForUpdate(q)));
	}

	@Test
	public void readAttributesReadsTheNamedOnesInOrderAndTheRestLazily() throws Exception {
		type("AdPart");
		AssetId child = insert("AdPart", "child", 2, "0");
		MutableAssetData a = DATA.newAssetData("AdPart", "Brief");
		a.getAttributeData("name").setData("whole");
		a.getAttributeData("headline").setData("Whole story");
		a.addAssociation("related", Arrays.asList(child));
		DATA.insert(Arrays.<AssetData>asList(a));

		// Only the named attributes are loaded, in the order asked, so headline comes before name.
		AssetData part = DATA.readAttributes(a.getAssetId(), Arrays.asList("headline", "name"));
		assertEquals(2, part.getAttributeData().size());
		assertEquals("headline", part.getAttributeData().get(0).getAttributeName());
		assertEquals("Whole story", part.getAttributeData("headline").getData());
		// Associations are answered even though they are not among the names asked for.
		assertEquals(Arrays.asList(child), part.getAssociatedAssets("related"));
		AssetData bare = DATA.readAttributes(a.getAssetId(), Collections.<String>emptyList());
		// With no names at all, the type definition and its subtype are still there.
		assertEquals("Brief", bare.getAssetTypeDef().getSubtype());
	}

	@Test
	public void deletedAssetIsVoidedAndReadsAsVoided() throws Exception {
		type("AdGone");
		AssetId id = insert("AdGone", "gone", 1, "0");
		DATA.delete(Arrays.asList(id));
		// Deleting voids the asset rather than removing it: isAssetVoided turns true and
		// assetExists turns false.
		assertTrue(AssetUtil.isAssetVoided(ICS, "AdGone", id.getId()));
		assertFalse(AssetUtil.assetExists(ICS, "AdGone", id.getId()));
		assertEquals("VO", read(id).getAttributeData("status").getData());
		// A voided asset can still be read for status alone, but asking for headline throws
		// AssetNotExistException with voided in its message.
		assertEquals("VO", DATA.readAttributes(id, Arrays.asList("status")).getAttributeData("status").getData());
		try {
			DATA.readAttributes(id, Arrays.asList("headline"));
			fail("a voided asset was read beyond its basic table");
		} catch (AssetNotExistException e) {
			assertTrue(e.getMessage().contains("voided"));
		}
		// A query over the type skips voided assets.
		assertFalse(DATA.read(new SimpleQuery("AdGone", null)).iterator().hasNext());
	}

	@Test
	public void referencedAssetIsNotDeleted() throws Exception {
		type("AdKept");
		AssetId child = insert("AdKept", "child", 1, "0");
		MutableAssetData parent = DATA.newAssetData("AdKept", (String) null);
		parent.getAttributeData("headline").setData("parent");
		parent.addAssociation("related", Arrays.asList(child));
		DATA.insert(Arrays.<AssetData>asList(parent));
		// Deleting a child that its parent still references fails, and the message names the
		// parent's id.
		try {
			DATA.delete(Arrays.asList(child));
			fail("a referenced asset was deleted");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().contains(parent.getAssetId().toString()));
		}
		// Deleted in the same call as its parent, the child is voided without complaint.
		DATA.delete(Arrays.asList(child, parent.getAssetId()));
		assertTrue(AssetUtil.isAssetVoided(ICS, "AdKept", child.getId()));
	}

	@Test
	public void unknownIdIsRefusedByEveryJob() throws Exception {
		type("AdNone");
		AssetId none = new AssetIdImpl("AdNone", 42);
		try {
			DATA.read(Arrays.asList(none));
			fail("an unknown asset was read");
		} catch (AssetNotExistException e) {
			// The message names the asset as type and id, AdNone:42.
			assertTrue(e.getMessage().contains("AdNone:42"));
		}
		MutableAssetData ghost = DATA.newAssetData("AdNone", (String) null);
		// setAssetId puts the unknown id on otherwise new data, so update and delete meet an asset
		// that is not stored.
		ghost.setAssetId(none);
		ghost.getAttributeData("headline").setData("ghost");
		try {
			DATA.update(Arrays.<AssetData>asList(ghost));
			fail("an unknown asset was updated");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().contains("does not exist"));
		}
		try {
			DATA.delete(Arrays.asList(none));
			fail("an unknown asset was deleted");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().contains("does not exist"));
		}
		// None of the refused calls left the asset behind.
		assertFalse(AssetUtil.assetExists(ICS, "AdNone", 42L));
	}

	@Test
	public void rejectedAssociationLeavesTheStoredOneAsItWas() throws Exception {
		type("AdCheck");
		AssetId child = insert("AdCheck", "child", 1, "0");
		MutableAssetData a = DATA.newAssetData("AdCheck", (String) null);
		a.addAssociation("related", Arrays.asList(child));
		// an asset of another type is refused; the child stays the only one
		a.addAssociation("related", Arrays.<AssetId>asList(new AssetIdImpl("AdOther", 5)));
		// The refusal happens inside addAssociation without throwing, so the test needs no try
		// block.
		assertEquals(Arrays.asList(child), a.getAssociatedAssets("related"));
	}

	@Test
	public void parentsOfAnAssetReadWithoutItsTypeAreNoneOrRefusedWhenVoided() throws Exception {
		type("AdVoided");
		AssetId id = insert("AdVoided", "gone", 1, "0");
		// An asset that has no parents answers empty lists from both getParents and
		// getImmediateParents.
		assertTrue(DATA.readAttributes(id, Collections.<String>emptyList()).getParents().isEmpty());
		assertTrue(DATA.readAttributes(id, Collections.<String>emptyList()).getImmediateParents().isEmpty());
		DATA.delete(Arrays.asList(id));
		// After deletion readAttributes still returns data, but getParents then throws an
		// AssetAccessException naming the id.
		AssetData gone = DATA.readAttributes(id, Collections.<String>emptyList());
		try {
			gone.getParents();
			fail("the parents of an asset without a type definition were read");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().contains(id.toString()));
		}
	}

	@Test
	public void newAssetFromAnExampleLeavesTheExampleAsItWas() throws Exception {
		type("AdModel");
		AssetId id = insert("AdModel", "model", 1, "0");
		AssetData example = read(id);
		Object uid = example.getAttributeData("fw_uid").getData();
		// The copy takes the example's values but has no id and an empty fw_uid.
		AssetData copy = DATA.newAssetData("AdModel", example);
		assertNull(copy.getAttributeData("id").getData());
		assertEquals("", copy.getAttributeData("fw_uid").getData());
		// Changing the copy's headline leaves the example's id, fw_uid and headline as they were.
		copy.getAttributeData("headline").setData("copy");
		assertEquals(String.valueOf(id.getId()), String.valueOf(example.getAttributeData("id").getData()));
		assertEquals(uid, example.getAttributeData("fw_uid").getData());
		assertEquals("model", example.getAttributeData("headline").getData());

		DATA.insert(Arrays.asList(copy));
		// Once inserted, the copy and the example are stored separately, each with its own
		// headline.
		assertEquals("copy", read(copy.getAssetId()).getAttributeData("headline").getData());
		assertEquals("model", read(id).getAttributeData("headline").getData());
	}

	@Test
	public void dataWithoutATypeDefinitionOrSomeAttributesIsWritten() throws Exception {
		type("AdBare");
		site("AdSiteE");
		// Data built directly carries no type definition, only the three attributes added below.
		MutableAssetData bare = new AssetDataImpl(new AssetIdImpl("AdBare", 0));
		for (String name : Arrays.asList("name", "headline", "Publist"))
			bare.addAttributeData(DATA.newAttributeData(name, "AdBare", null));
		// set takes alternating attribute names and values.
		AssetFixtures.set(bare, "name", "bare", "headline", "bare", "Publist", Arrays.asList("AdSiteE"));
		DATA.insert(Arrays.<AssetData>asList(bare));
		assertEquals("bare", read(bare.getAssetId()).getAttributeData("headline").getData());

		// an update with some attributes only leaves the others, sites too, as they were
		AssetData part = DATA.readAttributes(bare.getAssetId(), Arrays.asList("headline"));
		part.getAttributeData("headline").setData("partly");
		DATA.update(Arrays.asList(part));
		AssetData after = read(bare.getAssetId());
		assertEquals("partly", after.getAttributeData("headline").getData());
		assertEquals("bare", after.getAttributeData("name").getData());
		// Publist was not among the attributes read, so the update left the stored sites as they
		// were.
		assertEquals(Arrays.asList("AdSiteE"), after.getAttributeData("Publist").getData());
	}

	@Test
	public void flexAssetUpdatedWithSomeAttributesOnly() throws Exception {
		AssetFixtures.flexFamily("Adf");
		// A partial read of name alone is enough to update a flex asset.
		AssetId id = AssetFixtures.asset("AdfParent", null, "name", "AdfFirst");
		AssetData part = DATA.readAttributes(id, Arrays.asList("name"));
		part.getAttributeData("name").setData("AdfSecond");
		DATA.update(Arrays.asList(part));
		assertEquals("AdfSecond", read(id).getAttributeData("name").getData());
	}

	/**
	 * True while a CheckOuts row exists for the asset, whoever holds it.
	 */
	private static boolean checkedOut(AssetId id) throws Exception {
		return Database.query("SELECT assetid FROM CheckOuts WHERE assettype=? AND assetid=?", id.getType(), id.getId())
				.hasData();
	}

	@Test
	public void trackedAssetsThatFailToCheckOutOrSaveAreReportedSoAndReleased() throws Exception {
		AssetFixtures.flexFamily("Adt");
		// Listing AdtAttr in RevisionTracking makes updates to these assets go through checkout.
		Database.update("INSERT INTO RevisionTracking (assettype) VALUES ('AdtAttr')");
		AssetId free = AssetFixtures.asset("AdtAttr", null, "name", "AdtFree", "valuetype", "string");
		AssetId held = AssetFixtures.asset("AdtAttr", null, "name", "AdtHeld", "valuetype", "string");
		// Another user's checkout of held makes the batch update fail on that asset.
		Database.update("INSERT INTO CheckOuts (assettype, assetid, username) VALUES (?,?,?)", "AdtAttr", held.getId(),
				"someone-else");
		List<AssetData> both = new ArrayList<AssetData>();
		for (AssetData d : DATA.read(Arrays.asList(free, held)))
			both.add(d);
		try {
			DATA.update(both);
			fail("an asset checked out by another user was updated");
		} catch (AssetAccessException e) {
			// The expected text must match exactly, including the two spaces before the id.
			assertTrue(e.getMessage(), e.getMessage().contains("checkout failed for asset  " + held));
		}
		// After the failed batch, free is left without a checkout.
		assertFalse(checkedOut(free));

		AssetData big = read(free);
		// %300s pads long to 300 characters, which must exceed the description column for the save
		// to fail.
		big.getAttributeData("description").setData(String.format("%300s", "long"));
		try {
			DATA.update(Arrays.asList(big));
			fail("a description longer than its column was saved");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().contains("saving"));
		}
		// A failed save also leaves no checkout behind.
		assertFalse(checkedOut(free));
	}

	@Test
	public void emptyConditionValueFindsAssetsWithoutAValueAndPagingStopsAtTheEnd() throws Exception {
		type("AdEmpty");
		insert("AdEmpty", "first", 1, "0");
		MutableAssetData described = DATA.newAssetData("AdEmpty", (String) null);
		described.getAttributeData("name").setData("second");
		described.getAttributeData("headline").setData("second");
		described.getAttributeData("description").setData("has one");
		DATA.insert(Arrays.<AssetData>asList(described));
		// EQUALS with an empty value matches assets that have no description, which here is first
		// alone.
		SimpleQuery q = new SimpleQuery("AdEmpty", null, ConditionFactory.createCondition("description", OpTypeEnum.EQUALS, ""),
				Arrays.asList("name"));
		assertEquals(Arrays.asList("first"), names(DATA.read(q)));
		// NOT_EQUALS with an empty value matches only the asset that has a description.
		q.setCondition(ConditionFactory.createCondition("description", OpTypeEnum.NOT_EQUALS, ""));
		assertEquals(Arrays.asList("second"), names(DATA.read(q)));
		q.setCondition(null);
		// Without a condition both assets match, and start index 1 skips first.
		q.getProperties().setStartIndex(1);
		assertEquals(Arrays.asList("second"), names(DATA.read(q)));
		q.getProperties().setStartIndex(5);
		// A start index past the last match gives an empty result rather than an error.
		assertFalse(DATA.read(q).iterator().hasNext());
	}

	@Test
	public void queryWithoutPropertiesReadsEveryMatchWithTheDefaults() throws Exception {
		type("AdPlain");
		insert("AdPlain", "plain1", 1, "0");
		insert("AdPlain", "plain2", 2, "0");
		SimpleQuery q = new SimpleQuery("AdPlain", null, null, Arrays.asList("name"),
				Arrays.asList(new SortOrder("name", true)));
		// With null properties the query still runs on the defaults and returns every match sorted
		// by name.
		q.setProperties(null);
		assertEquals(Arrays.asList("plain1", "plain2"), names(DATA.read(q)));
	}
}
