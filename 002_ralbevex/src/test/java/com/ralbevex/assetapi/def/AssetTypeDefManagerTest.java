/*
 * Exercises the asset-type definition manager against a live content store. It creates types from
 * XML descriptors, reads their definitions, creates a six-type flex family, adds associations,
 * deletes types and refuses bad requests. Definitions read through the manager are checked again
 * with direct SQL on the tables the types create and with AssetUtil lookups. A class-level setup
 * logs in one admin user and opens one ICS context, and every test shares both. Each test
 * therefore works on type names that no other test uses.
 */
package com.ralbevex.assetapi.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AttributeDefImpl;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.data.AssetFixtures;
import com.ralbevex.assetapi.site.Fixtures;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.system.Session;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class AssetTypeDefManagerTest {
	/**
	 * The manager belongs to a session of a user holding the xceladmin ACL; the delete test
	 * contrasts it with a user holding only Browser.
	 */
	private static AssetTypeDefManager types;
	private static ICS ics;

	@BeforeClass
	public static void login() throws Exception {
		types = manager(Fixtures.login("typedef-admin", "xceladmin"));
		ics = Factory.newCS();
	}

	/**
	 * getManager looks the manager up by class name and returns it untyped, hence the cast.
	 */
	private static AssetTypeDefManager manager(Session s) {
		return (AssetTypeDefManager) s.getManager(AssetTypeDefManager.class.getName());
	}

	/** A descriptor type made from a descriptor that AssetUtil.getDescriptorXML writes. */
	private static void createType(String type) throws Exception {
		// Builds the definition in memory and turns it into descriptor XML with
		// AssetUtil.getDescriptorXML. That XML is then handed to createAssetMakerAssetType, so the
		// test covers both writing and parsing descriptors.
		AssetTypeDef def = new AssetTypeDefImpl();
		def.setName(type);
		def.setDescription("News item");
		AttributeDef headline = new AttributeDefImpl("headline", "Headline", AttributeTypeEnum.STRING, true);
		// headline is mandatory with size 100, and body and image are optional; the first test
		// expects all of these back.
		headline.getProperties().setSize(100);
		def.setAttributeDefs(Arrays.asList(headline, new AttributeDefImpl("body", null, AttributeTypeEnum.LARGE_TEXT, false),
				new AttributeDefImpl("image", null, AttributeTypeEnum.BLOB, false)));
		// An empty association list, so a type made here starts with no associations, as the
		// association test checks first.
		def.setAssociations(new ArrayList<AssetAssociationDef>());
		assertTrue(types.createAssetMakerAssetType(type, type + ".xml", AssetUtil.getDescriptorXML(ics, def), true, true));
	}

	/**
	 * Runs one query on the shared context. The tests read a null result as the table being absent
	 * and a non-null one as the named columns existing.
	 */
	private static IList sql(String table, String sql) {
		return ics.SQL(table, sql, null, -1, false, new StringBuffer());
	}

	@Test
	public void descriptorTypeIsCreatedWithItsTableCategoryAndDefinitions() throws Exception {
		createType("AmNews");
		AssetTypeDef def = types.findByName("AmNews", null);
		assertEquals("News item", def.getDescription());
		assertTrue(def.getProperties().getIsAssetmakerAsset());
		AttributeDef headline = def.getAttributeDef("headline", false);
		assertEquals(AttributeTypeEnum.STRING, headline.getType());
		assertTrue(headline.isDataMandatory());
		assertEquals(100, headline.getProperties().getSize());
		assertEquals(AttributeTypeEnum.LARGE_TEXT, def.getAttributeDef("body", false).getType());
		assertEquals(AttributeTypeEnum.BLOB, def.getAttributeDef("image", false).getType());
		// createddate was never declared yet is found when the second argument is true, while
		// image_file is not found even though it is a column of the table.
		assertEquals(AttributeTypeEnum.DATE, def.getAttributeDef("createddate", true).getType());
		assertNull(def.getAttributeDef("image_file", true));
		assertTrue(types.getAssetTypes().contains("AmNews"));
		// image_file and image_folder are not declared; they are expected as columns of the table
		// because image is a BLOB.
		assertNotNull(sql("AmNews", "SELECT id, name, headline, body, image, image_file, image_folder FROM AmNews"));
		IList category = sql("Category", "SELECT category, description FROM Category WHERE assettype='AmNews'");
		assertEquals("General", category.getValue("description"));
		assertTrue(sql("SearchIndexConfig", "SELECT action FROM SearchIndexConfig WHERE assettype='AmNews'").hasData());
	}

	@Test
	public void unknownAndExistingTypesAreRefused() throws Exception {
		try {
			types.findByName("NoSuchType", null);
			fail("an unknown type was found");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().contains("NoSuchType"));
		}
		// A well-formed descriptor naming the existing Template type; the refusal is expected to
		// say "already exist".
		String descriptor = "<ASSET NAME=\"Template\" DESCRIPTION=\"again\"><PROPERTIES/></ASSET>";
		try {
			types.createAssetMakerAssetType("Template", "Template.xml", descriptor, false, false);
			fail("an existing type was created again");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().contains("already exist"));
		}
		try {
			// Truncated XML. Besides the exception, no AmBroken type may be left behind.
			types.createAssetMakerAssetType("AmBroken", "AmBroken.xml", "<ASSET NAME=", false, false);
			fail("a broken descriptor was taken");
		} catch (AssetAccessException e) {
			assertFalse(AssetUtil.isAssetType(ics, "AmBroken"));
		}
		try {
			// One name, Page, is an existing type, so the whole family must be refused and FyAttr,
			// a new name, must not be created.
			types.createFlexFamily(family("FyAttr", "FyPD", "FyDef", "FyParent", "Page", "FyFilter"));
			fail("an existing type joined a new flex family");
		} catch (AssetAccessException e) {
			assertFalse(AssetUtil.isAssetType(ics, "FyAttr"));
		}
	}

	/**
	 * The six names go in this order: attribute, parent definition, definition, parent, asset,
	 * filter. Each is paired with a fixed description, so the asset type's description is
	 * "Product".
	 */
	private static FlexAssetFamilyInfo family(String... names) {
		return AssetFixtures.family(names, "Attribute", "Parent definition", "Definition", "Parent", "Product", "Filter");
	}

	@Test
	public void flexFamilyGetsItsSixTypesTablesAndRoles() throws Exception {
		assertTrue(types.createFlexFamily(family("FxAttr", "FxPD", "FxDef", "FxParent", "FxAsset", "FxFilter")));
		assertTrue(AssetUtil.isFlexAsset(ics, "FxAsset"));
		assertTrue(AssetUtil.isFlexAttribute(ics, "FxAttr"));
		assertTrue(AssetUtil.isFlexDef(ics, "FxDef"));
		assertTrue(AssetUtil.isFlexParentDef(ics, "FxPD"));
		assertTrue(AssetUtil.isFlexFilter(ics, "FxFilter"));
		assertTrue(AssetUtil.isParentType(ics, "FxParent"));
		assertEquals("FxParent", AssetUtil.getParentAssetType(ics, "FxAsset"));
		assertEquals("FxDef", AssetUtil.getDefTable(ics, "FxAsset"));
		// The family is listed in a different order from the one it was created in: asset, parent,
		// definition, parent definition, filter, attribute.
		assertEquals(Arrays.asList("FxAsset", "FxParent", "FxDef", "FxPD", "FxFilter", "FxAttr"),
				Arrays.asList(AssetUtil.getFlexFamilyTypes(ics, "FxAttr")));
		AssetTypeDef def = types.findByName("FxAsset", null);
		assertTrue(def.getProperties().getIsFlexAsset());
		assertEquals("Product", def.getDescription());
		assertEquals(AttributeTypeEnum.ASSET, def.getAttributeDef("flextemplateid", true).getType());
		// The asset type gets a values table named with the _Mungo suffix, holding owner,
		// attribute and value columns.
		assertNotNull(sql("FxAsset_Mungo", "SELECT cs_ownerid, cs_attrid, stringvalue, urlvalue FROM FxAsset_Mungo"));
		assertNotNull(sql("FxParent", "SELECT flexgrouptemplateid FROM FxParent"));

		// Saving a definition asset named Shoe (Save returns 0) makes Shoe the only subtype of
		// FxAsset, whether read through the manager or through AssetUtil.
		IAsset shoe = Asset.CreateIAsset(ics, "FxDef");
		shoe.Set("name", "Shoe");
		assertEquals(0, shoe.Save(ics));
		assertEquals(Arrays.asList("Shoe"), types.getSubTypes("FxAsset"));
		assertEquals(Arrays.asList("Shoe"), AssetUtil.getSubtypes(ics, "FxAsset", null));
	}

	@Test
	public void namedAssociationIsReadWithItsType() throws Exception {
		createType("AmStory");
		assertTrue(types.findByName("AmStory", "Feature").getAssociations().isEmpty());
		// Adds association lead from AmStory to AmStory, multiple and limited to subtype Feature,
		// so a read for Feature sees it and a read for Brief does not.
		assertTrue(types.addAssociation("AmStory", "lead", "Lead story", "AmStory", null, true, Arrays.asList("Feature")));
		List<AssetAssociationDef> assocs = types.findByName("AmStory", "Feature").getAssociations();
		assertEquals(1, assocs.size());
		AssetAssociationDef lead = assocs.get(0);
		assertEquals("lead", lead.getName());
		assertEquals("AmStory", lead.getChildAssetType());
		assertTrue(lead.isMultiple());
		assertEquals(Arrays.asList("Feature"), lead.getSubTypes());
		assertTrue(types.findByName("AmStory", "Brief").getAssociations().isEmpty());
		try {
			// PageAttribute may not be a child type, so the refusal is expected to mention
			// "child".
			types.addAssociation("AmStory", "attr", "", "PageAttribute", null, false, null);
			fail("a type that can not be a child was taken");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().contains("child"));
		}
	}

	@Test
	public void unusedDescriptorTypeIsDeleted() throws Exception {
		createType("AmGone");
		types.findByName("AmGone", null);
		types.delete(Arrays.asList("AmGone"));
		assertFalse(types.getAssetTypes().contains("AmGone"));
		// After the delete the query returns null, so the type's table is gone as well as its
		// name.
		assertNull(sql("AmGone", "SELECT id FROM AmGone"));
		try {
			types.findByName("AmGone", null);
			fail("a deleted type was found");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().contains("AmGone not found"));
		}
	}

	@Test
	public void usedTypesAndUsersWithoutTheAclsCanNotDelete() throws Exception {
		createType("AmUsed");
		IAsset a = Asset.CreateIAsset(ics, "AmUsed");
		a.Set("name", "first");
		a.Save(ics);
		try {
			types.delete(Arrays.asList("AmUsed"));
			fail("a type in use was deleted");
		} catch (AssetAccessException e) {
			// The refusal must name the blocking asset as type:id, here AmUsed and the saved
			// asset's id.
			assertTrue(e.getMessage(), e.getMessage().contains("AmUsed:" + a.GetObjectId()));
		}
		createType("AmKept");
		try {
			// A second user holds only the Browser ACL, and its delete must fail for lack of
			// privilege.
			manager(Fixtures.login("typedef-browser", "Browser")).delete(Arrays.asList("AmKept"));
			fail("a user without the ACLs deleted a type");
		} catch (AssetAccessException e) {
			assertTrue(e.getMessage().contains("privilege"));
		}
		try {
			// PageAttribute was not made from a descriptor; the delete must fail and leave the
			// type in place.
			types.delete(Arrays.asList("PageAttribute"));
			fail("a type not made from a descriptor was deleted");
		} catch (AssetAccessException e) {
			assertTrue(AssetUtil.isAssetType(ics, "PageAttribute"));
		}
	}

	@Test
	public void hostTypesAreInstalled() throws Exception {
		// Every host type listed must be marked core and define a name attribute.
		for (String type : Arrays.asList("Template", "CSElement", "SiteEntry", "SitePlan", "Page", "PageDefinition",
				"PageAttribute", "Dimension", "DimensionSet", "AdvCols", "Segments", "Promotions", "ScalarVals",
				"HFields", "HistoryVals", "HistoryGroup")) {
			AssetTypeDef def = types.findByName(type, null);
			assertTrue(type, def.getProperties().getIsCoreAsset());
			assertNotNull(type, def.getAttributeDef("name", true));
		}
		assertNotNull(types.findByName("Template", null).getAttributeDef("rootelement", true));
		assertTrue(types.findByName("Page", null).getProperties().getIsFlexAsset());
		assertTrue(AssetUtil.isFlexAttribute(ics, "PageAttribute"));
		// Page's definition is marked flex, yet AssetUtil reports it as not a flex asset while
		// still giving PageDefinition as its definition table.
		assertFalse(AssetUtil.isFlexAsset(ics, "Page"));
		assertEquals("PageDefinition", AssetUtil.getDefTable(ics, "Page"));
	}
}
