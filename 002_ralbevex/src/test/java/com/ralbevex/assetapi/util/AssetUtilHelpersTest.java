/*
 * Tests AssetUtil helpers for flex families, templates, locales, upload paths, ACLs, type
 * descriptions and id parsing. A child definition with one attribute and a parent definition with
 * another are built once before the tests. The flex lookups must then follow both the child's own
 * attributes and the inherited ones.
 */
package com.ralbevex.assetapi.util;

import static com.ralbevex.assetapi.data.AssetFixtures.DATA;
import static com.ralbevex.assetapi.data.AssetFixtures.ICS;
import static com.ralbevex.assetapi.data.AssetFixtures.asset;
import static com.ralbevex.assetapi.data.AssetFixtures.listing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.ralbevex.assetapi.data.AssetData;
import com.ralbevex.assetapi.data.AssetFixtures;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.MutableAssetData;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

import COM.FutureTense.CS.Database;

public class AssetUtilHelpersTest {
	/**
	 * Id of the child flex definition, built once for every test in the class.
	 */
	private static AssetId shoe;

	@BeforeClass
	public static void shoes() throws Exception {
		AssetFixtures.flexFamily("Uh");
		AssetId color = asset("UhAttr", null, "name", "UhColor", "valuetype", "string");
		AssetId size = asset("UhAttr", null, "name", "UhSize", "valuetype", "int");
		AssetId brand = definition("UhPD", "UhBrand", color, null);
		// UhShoe lists UhSize and has UhBrand as its parent, which lists UhColor; the helpers
		// below must follow that inheritance.
		shoe = definition("UhDef", "UhShoe", size, brand);
	}

	/**
	 * Inserts a flex definition of the given type with one attribute in Attributes and, when
	 * parent is not null, that parent in Groups, then returns the new id.
	 */
	private static AssetId definition(String type, String name, AssetId attribute, AssetId parent) throws Exception {
		MutableAssetData d = DATA.newAssetData(type, (String) null);
		d.getAttributeData("name").setData(name);
		listing(d, "Attributes", attribute);
		if (parent != null)
			listing(d, "Groups", parent);
		DATA.insert(Arrays.<AssetData>asList(d));
		return d.getAssetId();
	}

	@Test
	public void flexTypeHelpersAnswerFromTheFamilyAndItsDefinitions() throws Exception {
		Map<String, String> logic = AssetUtil.getAssetLogicInfo(ICS, Arrays.asList("UhAsset", "Template", "UhAttr"), 2);
		assertEquals(ComplexAsset.class.getName(), logic.get("UhAttr"));
		assertEquals(3, logic.size());
		// Only the child definition is returned as a subtype of UhAsset; UhBrand belongs to the
		// parent-definition type.
		assertEquals(Arrays.asList(shoe), AssetUtil.getSubtypeAssetIds(ICS, "UhAsset", null));
		assertEquals(String.valueOf(shoe.getId()), AssetUtil.getSubtypeIdWithName(ICS, "UhAsset", "UhShoe"));
		assertEquals("UhShoe", AssetUtil.getSubtypeNameWithid(ICS, "UhAsset", shoe));
		assertEquals(AttributeTypeEnum.INT, AssetUtil.getFlexAttributeDef(ICS, "UhAsset", "UhSize", "UhAttr").getType());
		List<String> standard = new ArrayList<String>(), user = new ArrayList<String>();
		AssetUtil.getAttributeNamesByGroup(ICS, "UhAsset", "UhShoe", standard, user);
		// The user list holds only attributes named on UhShoe itself, not the inherited UhColor,
		// while standard fields such as flextemplateid go into the other list.
		assertEquals(Arrays.asList("UhSize"), user);
		assertTrue(standard.contains("flextemplateid"));
		// Starts from the given names, then adds the definition's own attribute, then its
		// parent's.
		assertEquals(Arrays.asList("name", "UhSize", "UhColor"),
				AssetUtil.getCompleteAttributes(ICS, "UhAsset", "UhShoe", Arrays.asList("name")));
	}

	@Test
	public void templateLocaleFolderAclAndTypeDescriptionHelpers() throws Exception {
		long site = AssetFixtures.site("UhSite");
		AssetId card = asset("Template", null, "name", "UhCard", "subtype", "UhAsset", "Publist", Arrays.asList("UhSite"));
		AssetId page = asset("Template", null, "name", "/UhPage", "Publist", Arrays.asList("UhSite"));
		assertEquals(card.getId(), AssetUtil.getTemplateId(ICS, "UhCard", "UhAsset"));
		// The template with no subtype is found for UhAsset, while the UhCard template, typed for
		// UhAsset, is not returned for Page, giving 0.
		assertEquals(page.getId(), AssetUtil.getTemplateId(ICS, "/UhPage", "UhAsset"));
		assertEquals(0, AssetUtil.getTemplateId(ICS, "UhCard", "Page"));
		asset("Dimension", null, "name", "uh_UH", "subtype", "Locale", "Publist", Arrays.asList("UhSite"));
		assertTrue(AssetUtil.getAllLocalesFromSite(ICS, site).contains("uh_UH"));
		assertEquals(Database.setting("upload.root") + "/Page_Mungo/", AssetUtil.getDocBase(ICS, "Page", true, AttributeTypeEnum.URL));
		assertEquals(Database.setting("upload.root") + "/MungoBlobs/", AssetUtil.getDocBase(ICS, "UhAsset", true, AttributeTypeEnum.BLOB));
		assertTrue(AssetUtil.listACL(ICS).toString().contains("SiteGod:0"));
		assertEquals("UhAsset", AssetUtil.getAssetTypeDescriptionMap().get("UhAsset"));
		assertEquals("Site Entry", AssetUtil.getAssetTypeDescription("SiteEntry"));
		// Surrounding spaces are trimmed before type and id are parsed, and an id that is not a
		// number yields null.
		assertEquals(new AssetIdImpl("UhAsset", 12), AssetUtil.toAssetId(" UhAsset:12 "));
		assertNull(AssetUtil.toAssetId("UhAsset:x"));
	}
}
