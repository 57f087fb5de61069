/*
 * Exercises AssetDataManager on a flex family and on pages. It inserts, reads, queries with
 * SimpleQuery, updates through readForUpdate and deletes. family() creates the "Tf" family once
 * per class, and the tests rely on its types TfAttr, TfDef, TfPD, TfAsset, TfParent and TfFilter.
 * Helpers build attributes, definitions and list rows. The static acme set by shoes() marks the
 * TgBrand/TgShoe fixture as built, so the tests that call shoes() share it. Queries select by
 * subtype and condition and return ids in the order read gives.
 */
package com.ralbevex.assetapi.data;

import static com.ralbevex.assetapi.data.AssetFixtures.row;
import static com.ralbevex.assetapi.data.AssetFixtures.set;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.query.ConditionFactory;
import com.ralbevex.assetapi.query.OpTypeEnum;
import com.ralbevex.assetapi.query.SimpleQuery;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.assetapi.util.Util;
import com.ralbevex.system.Session;
import com.ralbevex.system.SessionFactory;

import COM.FutureTense.Interfaces.ICS;

public class FlexAssetDataTest {
	/**
	 * The null is cast so that the ICS overload of getSession is chosen.
	 */
	private static final Session SESSION = SessionFactory.getSession((ICS) null);
	private static AssetDataManager data;

	@BeforeClass
	public static void family() throws Exception {
		data = (AssetDataManager) SESSION.getManager(AssetDataManager.class.getName());
		AssetTypeDefManager types = (AssetTypeDefManager) SESSION.getManager(AssetTypeDefManager.class.getName());
		// Runs before any test, and every test uses types from this family.
		types.createFlexFamily(AssetFixtures.family("Tf"));
	}

	/** A new asset of the type and subtype with the given attribute values, inserted. */
	private static AssetId insert(String type, String subtype, Object... values) throws Exception {
		// values are passed on as alternating attribute names and values.
		return AssetFixtures.asset(data, type, subtype, values);
	}

	private static AssetData read(AssetId id) throws Exception {
		// Takes the first result. An unknown id makes next() throw NoSuchElementException.
		return data.read(Arrays.asList(id)).iterator().next();
	}

	private static AssetId attribute(String name, String type, String count) throws Exception {
		// count becomes the valuecount value, which is null when the caller leaves it unset.
		return insert("TfAttr", null, "name", name, "valuetype", type, "valuecount", count);
	}

	@Test
	public void flexAttributesOfEachValueTypeAreInsertedReadAndUpdatedWithArgumentsAndSubtypes() throws Exception {
		for (String type : Arrays.asList("string", "int", "date", "blob")) {
			// The valuetype written must read back as the same string.
			assertEquals(type, read(attribute("Ta" + type, type, null)).getAttributeData("valuetype").getData());
			// The new TfAttr must already be visible as an attribute definition of TfAsset, with
			// the type that fromValue maps its value type to.
			AttributeDef def = AssetUtil.getFlexAttributeDef(Util.getICS(), "TfAsset", "Ta" + type);
			assertEquals(AttributeTypeEnum.fromValue(type), def.getType());
		}
		MutableAssetData d = data.newAssetData("TfAttr", (String) null);
		set(d, "name", "TfMaker", "valuetype", "asset", "valuecount", "MULTI", "valueassettype", "TfParent",
				"assetsubtypename", Arrays.asList("Brand"));
		AttributeData args = d.getAttributeData("Arguments");
		// Arguments is a list of rows built with the attribute's own definition.
		args.setData(Arrays.asList(row(args.getAttributeDef(), "name", "width", "value", "20")));
		data.insert(Arrays.<AssetData>asList(d));

		AssetData got = read(d.getAssetId());
		assertEquals("asset", got.getAttributeData("valuetype").getData());
		// valueassettype comes back as the asset type in the definition's properties.
		assertEquals("TfParent", AssetUtil.getFlexAttributeDef(Util.getICS(), "TfAsset", "TfMaker").getProperties()
				.getAssetType());
		assertEquals(Arrays.asList("Brand"), got.getAttributeData("assetsubtypename").getDataAsList());
		List<Map<String, AttributeData>> read = got.getAttributeData("Arguments").getDataAsList();
		assertEquals("width", read.get(0).get("name").getData());
		assertEquals("20", read.get(0).get("value").getData());

		// readForUpdate gives the mutable copy that update expects.
		MutableAssetData edit = data.readForUpdate(Arrays.asList(d.getAssetId())).iterator().next();
		set(edit, "valuecount", "SINGLE");
		edit.getAttributeData("Arguments").setData(
				Arrays.asList(row(args.getAttributeDef(), "name", "width", "value", "40")));
		data.update(Arrays.<AssetData>asList(edit));
		got = read(d.getAssetId());
		assertEquals("SINGLE", got.getAttributeData("valuecount").getData());
		read = got.getAttributeData("Arguments").getDataAsList();
		assertEquals("40", read.get(0).get("value").getData());
	}

	/** The rows of a definition's list attribute: each an id, then "required", then ordinal 1, 2... */
	private static void list(AssetData d, String name, Object... idRequired) {
		AttributeData a = d.getAttributeData(name);
		List<Object> rows = new ArrayList<Object>();
		// Arguments go in pairs, so the ordinal is i / 2 + 1. For example, i = 0, 2, 4 gives 1, 2,
		// 3.
		for (int i = 0; i < idRequired.length; i += 2) {
			// Filters rows are structs: each map of filter and ordinal is wrapped in an
			// AttributeDataImpl with the Filters struct definition. The second value of each pair
			// is ignored.
			if ("Filters".equals(name)) {
				AttributeDef struct = a.getAttributeDef().getProperties().getDataMap().get("Filters");
				Map<String, AttributeData> m = new HashMap<String, AttributeData>();
				m.put("filter", new AttributeDataImpl(struct.getProperties().getFilter(), "filter", null, idRequired[i]));
				m.put("ordinal", new AttributeDataImpl(struct.getProperties().getOrdinal(), "ordinal", null, i / 2 + 1));
				rows.add(new AttributeDataImpl(struct, "Filters", struct.getType(), m));
				// Skips the plain-map row built below.
				continue;
			}
			AttributeDefProperties p = a.getAttributeDef().getProperties();
			Map<String, AttributeData> m = new HashMap<String, AttributeData>();
			m.put("assetid", new AttributeDataImpl(p.getAssetid(), "assetid", null, idRequired[i]));
			// String.valueOf turns true into "true", and a null second value would become "null".
			m.put("required", new AttributeDataImpl(p.getRequired(), "required", null, String.valueOf(idRequired[i + 1])));
			// multiple is always written as "false".
			m.put("multiple", new AttributeDataImpl(p.getMultiple(), "multiple", null, "false"));
			m.put("ordinal", new AttributeDataImpl(p.getOrdinal(), "ordinal", null, i / 2 + 1));
			rows.add(m);
		}
		a.setData(rows);
	}

	@Test
	public void definitionsAreInsertedReadAndUpdatedWithAttributesGroupsAndFilters() throws Exception {
		AssetId country = attribute("TfCountry", "string", null), color = attribute("TfColor", "string", null);
		AssetId filter = insert("TfFilter", null, "name", "TfCopy");
		MutableAssetData brand = data.newAssetData("TfPD", (String) null);
		set(brand, "name", "TfBrand");
		list(brand, "Attributes", country, true);
		data.insert(Arrays.<AssetData>asList(brand));
		MutableAssetData shoe = data.newAssetData("TfDef", (String) null);
		set(shoe, "name", "TfShoe");
		// color gets ordinal 1 and country ordinal 2. The reads below expect that order back.
		list(shoe, "Attributes", color, false, country, true);
		list(shoe, "Groups", brand.getAssetId(), true);
		// The null stands in the required slot of the pair, which the Filters branch does not
		// read.
		list(shoe, "Filters", filter, null);
		data.insert(Arrays.<AssetData>asList(shoe));

		AssetData got = read(shoe.getAssetId());
		List<Map<String, AttributeData>> attrs = got.getAttributeData("Attributes").getDataAsList();
		assertEquals(color, attrs.get(0).get("assetid").getData());
		assertEquals("true", attrs.get(1).get("required").getData());
		List<Map<String, AttributeData>> groups = got.getAttributeData("Groups").getDataAsList();
		assertEquals(brand.getAssetId(), groups.get(0).get("assetid").getData());
		List<AttributeData> filters = got.getAttributeData("Filters").getDataAsList();
		// Each Filters entry is an AttributeData whose data is the row map.
		assertEquals(filter, ((Map<String, AttributeData>) filters.get(0).getData()).get("filter").getData());

		MutableAssetData edit = data.readForUpdate(Arrays.asList(shoe.getAssetId())).iterator().next();
		// Writes one attribute row in place of two, and Groups is left as stored.
		list(edit, "Attributes", color, true);
		data.update(Arrays.<AssetData>asList(edit));
		attrs = read(shoe.getAssetId()).getAttributeData("Attributes").getDataAsList();
		assertEquals(1, attrs.size());
		assertEquals("true", attrs.get(0).get("required").getData());
		// Groups was not written in this update, and its one row is expected to remain.
		assertEquals(1, read(shoe.getAssetId()).getAttributeData("Groups").getDataAsList().size());
	}

	/** A definition of the type named name, listing the attributes (id, required pairs) and parent definitions. */
	private static AssetId definition(String type, String name, Object[] attributes, Object... groups)
			throws Exception {
		MutableAssetData d = data.newAssetData(type, (String) null);
		set(d, "name", name);
		list(d, "Attributes", attributes);
		// Groups is written only when parent ids are given, again as id, required pairs.
		if (groups.length > 0)
			list(d, "Groups", groups);
		data.insert(Arrays.<AssetData>asList(d));
		return d.getAssetId();
	}

	private static byte[] bytes(BlobObject b) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time until -1, and the stream is closed by the try block.
		try (InputStream in = b.getBinaryStream()) {
			for (int c; (c = in.read()) >= 0;)
				out.write(c);
		}
		return out.toByteArray();
	}

	/** Shoes (TgShoe: size required, tags, photo, date made) and their brands (TgBrand: country required). */
	private static AssetId acme;

	private static void shoes() throws Exception {
		// Once acme is set the fixture exists, so later calls return without inserting again.
		if (acme != null)
			return;
		AssetId country = attribute("TgCountry", "string", null), size = attribute("TgSize", "int", null);
		AssetId tags = attribute("TgTags", "string", "MULTI"), photo = attribute("TgPhoto", "blob", null);
		AssetId made = attribute("TgMade", "date", null);
		// TgBrand requires a country, and TgShoe requires a size and lists TgBrand as its group.
		AssetId brand = definition("TfPD", "TgBrand", new Object[] { country, true });
		definition("TfDef", "TgShoe", new Object[] { size, true, tags, false, photo, false, made, false }, brand, false);
		// acme is a TfParent of subtype TgBrand with TgCountry "US". Shoes use it as their parent.
		acme = insert("TfParent", "TgBrand", "name", "TgAcme", "TgCountry", "US");
	}

	private static List<AssetId> found(String attribute, OpTypeEnum op, String value) throws Exception {
		List<AssetId> ids = new ArrayList<AssetId>();
		// Finds TgShoe assets by one condition and selects only name, so only the ids are used.
		for (AssetData d : data.read(new SimpleQuery("TfAsset", "TgShoe", ConditionFactory.createCondition(attribute, op,
				value), Arrays.asList("name"))))
			ids.add(d.getAssetId());
		return ids;
	}

	@Test
	public void flexAssetWithParentIsInsertedReadQueriedUpdatedAndDeleted() throws Exception {
		shoes();
		MutableAssetData d = data.newAssetData("TfAsset", "TgShoe");
		set(d, "name", "TgRunner", "TgSize", 42, "TgTags", Arrays.asList("red", "light"), "TgMade",
				new java.util.Date(86400000L), "TgPhoto", new BlobObjectImpl("runner.png", null, new byte[] { 1, 2, 3 }));
		// The parent is added through the list for the TgBrand definition.
		d.getImmediateParents("TgBrand").add(acme);
		data.insert(Arrays.<AssetData>asList(d));

		AssetData got = read(d.getAssetId());
		assertEquals(42, got.getAttributeData("TgSize").getData());
		assertEquals(Arrays.asList("red", "light"), got.getAttributeData("TgTags").getDataAsList());
		assertEquals(86400000L, ((java.util.Date) got.getAttributeData("TgMade").getData()).getTime());
		assertArrayEquals(new byte[] { 1, 2, 3 }, bytes((BlobObject) got.getAttributeData("TgPhoto").getData()));
		// TgCountry is set only on acme, yet it is expected on the child read back.
		assertEquals("US", got.getAttributeData("TgCountry").getData());
		assertEquals(Arrays.asList(acme), got.getImmediateParents("TgBrand"));
		// getParents is expected to return just acme.
		assertEquals(Arrays.asList(acme), got.getParents());

		SimpleQuery q = new SimpleQuery("TfAsset", "TgShoe", ConditionFactory.createCondition("TgSize", OpTypeEnum.EQUALS,
				"42"), Arrays.asList("name", "TgSize"));
		AssetData hit = data.read(q).iterator().next();
		assertEquals(d.getAssetId(), hit.getAssetId());
		assertEquals(42, hit.getAttributeData("TgSize").getData());
		assertEquals("TgRunner", hit.getAttributeData("name").getData());

		MutableAssetData edit = data.readForUpdate(Arrays.asList(d.getAssetId())).iterator().next();
		set(edit, "TgSize", 43);
		data.update(Arrays.<AssetData>asList(edit));
		// readAttributes loads only the listed attribute.
		assertEquals(43, data.readAttributes(d.getAssetId(), Arrays.asList("TgSize")).getAttributeData("TgSize").getData());
		data.delete(Arrays.asList(d.getAssetId()));
		// After the delete, a search for the updated size must find nothing.
		assertEquals(Arrays.asList(), found("TgSize", OpTypeEnum.EQUALS, "43"));
	}

	@Test
	public void flexBlobsAreStoredWholeFromStreamsThatTellLessAvailable() throws Exception {
		AssetId photo = attribute("TbPhoto", "blob", null), photos = attribute("TbPhotos", "blob", "MULTI");
		definition("TfDef", "TbAlbum", new Object[] { photo, false, photos, false });
		// The text read back must equal the whole string given to trickle.
		AssetId album = insert("TfAsset", "TbAlbum", "name", "TbHoliday", "TbPhoto", Structs.trickle("a.png", "first"),
				"TbPhotos", Arrays.asList(Structs.trickle("b.png", "second"), Structs.trickle("c.png", "third")));
		AssetData got = read(album);
		assertEquals("first", Structs.text((BlobObject) got.getAttributeData("TbPhoto").getData()));
		List<BlobObject> many = got.getAttributeData("TbPhotos").getDataAsList();
		assertEquals("second", Structs.text(many.get(0)));
		assertEquals("third", Structs.text(many.get(1)));
	}

	@Test
	public void pageBlobsAreStoredWholeFromStreamsThatTellLessAvailable() throws Exception {
		AssetId pic = insert("PageAttribute", null, "name", "TbPic", "valuetype", "blob");
		AssetId pics = insert("PageAttribute", null, "name", "TbPics", "valuetype", "blob", "valuecount", "MULTI");
		definition("PageDefinition", "TbGallery", new Object[] { pic, false, pics, false });
		List<String> site = Arrays.asList(Structs.site());
		// The page gets a Publist of the fixture site, and the gallery definition supplies its
		// blob attributes.
		AssetId page = insert("Page", "TbGallery", "name", "TbSummer", "Publist", site, "TbPic", Structs.trickle("a.png",
				"first"), "TbPics", Arrays.asList(Structs.trickle("b.png", "second"), Structs.trickle("c.png", "third")));
		AssetData got = read(page);
		assertEquals("first", Structs.text((BlobObject) got.getAttributeData("TbPic").getData()));
		List<BlobObject> many = got.getAttributeData("TbPics").getDataAsList();
		assertEquals("second", Structs.text(many.get(0)));
		assertEquals("third", Structs.text(many.get(1)));
	}

	@Test
	public void relationshipsOfAFlexAssetAreWrittenAndReadBack() throws Exception {
		shoes();
		AssetId rec = insert("AdvCols", null, "name", "TgAlsoBought");
		AssetId sandal = insert("TfAsset", "TgShoe", "name", "TgSandal", "TgSize", 40);
		MutableAssetData d = data.newAssetData("TfAsset", "TgShoe");
		set(d, "name", "TgBoot", "TgSize", 44);
		AttributeData rels = d.getAttributeData("Relationships");
		// The struct key "RelationShips" differs in case from the attribute name "Relationships".
		AttributeDef struct = rels.getAttributeDef().getProperties().getDataMap().get("RelationShips");
		rels.setData(Arrays.asList(new AttributeDataImpl(struct, "RelationShips", struct.getType(),
				row(struct, "relid", rec, "asset", sandal, "confidence", 0.5))));
		data.insert(Arrays.<AssetData>asList(d));

		List<AttributeData> got = read(d.getAssetId()).getAttributeData("Relationships").getDataAsList();
		assertEquals(1, got.size());
		Map<String, AttributeData> r = (Map<String, AttributeData>) got.get(0).getData();
		assertEquals(rec, r.get("relid").getData());
		assertEquals(sandal, r.get("asset").getData());
		// A delta of 0 demands exactly 0.5.
		assertEquals(0.5, (Double) r.get("confidence").getData(), 0);
	}

	@Test
	public void conditionOnAMultiValuedAttributeMatchesAnyOfItsValues() throws Exception {
		shoes();
		AssetId one = insert("TfAsset", "TgShoe", "name", "TgOne", "TgSize", 1, "TgTags", Arrays.asList("tg-a", "tg-b"));
		AssetId two = insert("TfAsset", "TgShoe", "name", "TgTwo", "TgSize", 2, "TgTags", Arrays.asList("tg-b"));
		assertEquals(Arrays.asList(one), found("TgTags", OpTypeEnum.EQUALS, "tg-a"));
		// tg-b is a value of both assets, so both match. A search for tg-a matches only one.
		assertEquals(Arrays.asList(one, two), found("TgTags", OpTypeEnum.EQUALS, "tg-b"));
		assertEquals(Arrays.asList(one, two), found("TgTags", OpTypeEnum.LIKE, "tg-%"));
		assertEquals(Arrays.asList(), found("TgTags", OpTypeEnum.EQUALS, "tg-c"));
		SimpleQuery second = new SimpleQuery("TfAsset", "TgShoe", ConditionFactory.createCondition("TgTags",
				OpTypeEnum.EQUALS, "tg-b"), Arrays.asList("name"));
		// The matches are [one, two]. A start index of 1 with one row returns two, so the index
		// counts from 0.
		second.getProperties().setStartIndex(1);
		second.getProperties().setMaxRows(1);
		assertEquals(two, data.read(second).iterator().next().getAssetId());
	}

	@Test
	public void groupOnTheLeftKeepsItsOwnJoinInAFlexSearch() throws Exception {
		shoes();
		AssetId one = insert("TfAsset", "TgShoe", "name", "TgJoinOne", "TgSize", 71, "TgTags", Arrays.asList("tj-join"));
		insert("TfAsset", "TgShoe", "name", "TgJoinTwo", "TgSize", 72);
		insert("TfAsset", "TgShoe", "name", "TgJoinThree", "TgSize", 73, "TgTags", Arrays.asList("tj-join"));
		// The condition is (TgSize 71 or 72) and TgTags tj-join. TgJoinOne has 71 and the tag.
		// TgJoinTwo has 72 but no tags, and TgJoinThree has the tag but 73, so only one is
		// expected.
		SimpleQuery q = new SimpleQuery("TfAsset", "TgShoe", ConditionFactory.createCondition("TgSize", OpTypeEnum.EQUALS,
				"71").or(ConditionFactory.createCondition("TgSize", OpTypeEnum.EQUALS, "72")).and(
				ConditionFactory.createCondition("TgTags", OpTypeEnum.EQUALS, "tj-join")), Arrays.asList("name"));
		List<AssetId> ids = new ArrayList<AssetId>();
		for (AssetData d : data.read(q))
			ids.add(d.getAssetId());
		assertEquals(Arrays.asList(one), ids);
	}

	@Test
	public void requiredAttributeLeftEmptyAndParentOfWrongTypeAreRefused() throws Exception {
		shoes();
		try {
			// TgSize is required by TgShoe, so this insert must fail with a message that names it.
			insert("TfAsset", "TgShoe", "name", "TgNoSize");
			fail("a shoe without its required size was inserted");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().contains("TgSize"));
		}
		MutableAssetData d = data.newAssetData("TfAsset", "TgShoe");
		AssetId shoe = insert("TfAsset", "TgShoe", "name", "TgParentless", "TgSize", 3);
		try {
			// The shoe is not a legal parent of a shoe, so setParents must throw before any
			// insert.
			d.setParents(Arrays.asList(shoe));
			fail("a shoe became the parent of a shoe");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().contains("legal parent"));
		}
	}

	/** A filter's arguments: structs of name and value. */
	private static void arguments(AssetData d, String... nameValue) {
		AttributeData a = d.getAttributeData("arguments");
		AttributeDef struct = a.getAttributeDef().getProperties().getDataMap().get("Arguments");
		List<AttributeData> rows = new ArrayList<AttributeData>();
		// Pairs of name and value. Each becomes an Arguments struct that wraps its row.
		for (int i = 0; i < nameValue.length; i += 2)
			rows.add(new AttributeDataImpl(struct, "Arguments", struct.getType(),
					row(struct, "name", nameValue[i], "value", nameValue[i + 1])));
		a.setData(rows);
	}

	private static Map<String, AttributeData> argument(AssetData d, int i) {
		// Each entry in arguments is an AttributeData whose data is the row map.
		return (Map<String, AttributeData>) ((AttributeData) d.getAttributeData("arguments").getDataAsList().get(i)).getData();
	}

	@Test
	public void flexFilterIsInsertedReadAndUpdatedWithItsArguments() throws Exception {
		MutableAssetData f = data.newAssetData("TfFilter", (String) null);
		set(f, "name", "ThFilter", "description", "copies");
		arguments(f, "source", "TgSize", "target", "ThCopy");
		data.insert(Arrays.<AssetData>asList(f));
		AssetData got = read(f.getAssetId());
		assertEquals("copies", got.getAttributeData("description").getData());
		assertEquals("source", argument(got, 0).get("name").getData());
		assertEquals("ThCopy", argument(got, 1).get("value").getData());

		MutableAssetData edit = data.readForUpdate(Arrays.asList(f.getAssetId())).iterator().next();
		// One argument replaces the two stored, which the size check after the read confirms.
		arguments(edit, "source", "TgTags");
		data.update(Arrays.<AssetData>asList(edit));
		got = read(f.getAssetId());
		assertEquals(1, got.getAttributeData("arguments").getDataAsList().size());
		assertEquals("TgTags", argument(got, 0).get("value").getData());
	}

	@Test
	public void pageWithDefinitionAttributeValuesAndPlaceInTheSitePlan() throws Exception {
		AssetId title = insert("PageAttribute", null, "name", "TpTitle", "valuetype", "string");
		AssetId rating = insert("PageAttribute", null, "name", "TpStars", "valuetype", "int", "valuecount", "MULTI");
		AssetId filter = insert("PageFilter", null, "name", "TpFilter");
		MutableAssetData d = data.newAssetData("PageDefinition", (String) null);
		set(d, "name", "TpLanding");
		// TpTitle is required, and TpStars is a MULTI int.
		list(d, "Attributes", title, true, rating, false);
		list(d, "Filters", filter, null);
		data.insert(Arrays.<AssetData>asList(d));
		AssetData def = read(d.getAssetId());
		assertEquals(rating, ((Map<String, AttributeData>) def.getAttributeData("Attributes").getDataAsList().get(1))
				.get("assetid").getData());
		List<AttributeData> filters = def.getAttributeData("Filters").getDataAsList();
		assertEquals(filter, ((Map<String, AttributeData>) filters.get(0).getData()).get("filter").getData());

		String site = Structs.site();
		// home is placed at the top of the site plan. news sits under it with rank 2.
		AssetId home = insert("Page", "TpLanding", "name", "TpHome", "TpTitle", "Home", "Publist", Arrays.asList(site),
				"SPTNCode", "Placed");
		AssetId news = insert("Page", "TpLanding", "name", "TpNews", "TpTitle", "News", "TpStars", Arrays.asList(4, 5),
				"Publist", Arrays.asList(site), "SPTParent", home, "SPTRank", 2, "SPTNCode", "Placed");
		AssetData got = read(news);
		assertEquals("News", got.getAttributeData("TpTitle").getData());
		assertEquals(Arrays.asList(4, 5), got.getAttributeData("TpStars").getDataAsList());
		assertEquals(home, got.getAttributeData("SPTParent").getData());
		assertEquals(2, got.getAttributeData("SPTRank").getData());
		// The subtype is read back through AssetUtil rather than from the asset data.
		assertEquals("TpLanding", AssetUtil.getSubtype(Util.getICS(), news));

		MutableAssetData edit = data.readForUpdate(Arrays.asList(news)).iterator().next();
		set(edit, "TpTitle", "Latest");
		data.update(Arrays.<AssetData>asList(edit));
		SimpleQuery q = new SimpleQuery("Page", "TpLanding", ConditionFactory.createCondition("TpTitle", OpTypeEnum.LIKE,
				"Lat%"), Arrays.asList("name", "TpStars"));
		AssetData hit = data.read(q).iterator().next();
		assertEquals(news, hit.getAssetId());
		assertEquals(Arrays.asList(4, 5), hit.getAttributeData("TpStars").getDataAsList());
	}

	@Test
	public void flexPageAndSpecialQueriesWithoutPropertiesReadWithTheDefaults() throws Exception {
		shoes();
		AssetId shoe = insert("TfAsset", "TgShoe", "name", "TgBare", "TgSize", 917);
		SimpleQuery q = new SimpleQuery("TfAsset", "TgShoe", ConditionFactory.createCondition("TgSize", OpTypeEnum.EQUALS,
				"917"), Arrays.asList("name"));
		// With null properties the read is expected to fall back on default paging.
		q.setProperties(null);
		assertEquals(shoe, data.read(q).iterator().next().getAssetId());
		AssetId page = insert("Page", null, "name", "TpBare", "Publist", Arrays.asList(Structs.site()));
		// No subtype and no condition: every Page is read, and the new one must be among them.
		q = new SimpleQuery("Page", null, null, Arrays.asList("name"));
		q.setProperties(null);
		List<AssetId> pages = new ArrayList<AssetId>();
		for (AssetData p : data.read(q))
			pages.add(p.getAssetId());
		assertTrue(pages.contains(page));
		AssetId rec = insert("AdvCols", null, "name", "TpBareRec");
		q = new SimpleQuery("AdvCols", null, ConditionFactory.createCondition("name", OpTypeEnum.EQUALS, "TpBareRec"),
				Arrays.asList("name"));
		q.setProperties(null);
		assertEquals(rec, data.read(q).iterator().next().getAssetId());
	}
}
