/*
 * Tests how AttributeEditorUtil builds editor maps for asset attributes. The first test uses a
 * descriptor-defined type, with editors taken from its XML and from table rows. The second uses a
 * flex family, with editors taken from attribute editor markup, query assets and value types. Each
 * map is keyed by attribute and holds a unified type name, unified size keys, and EnumValues or
 * EnumDescriptions. Every row an expected value depends on (ACL, subtype, template, locale, query,
 * parent asset) is inserted before the editors are built.
 */
package com.ralbevex.assetapi.util;

import static com.ralbevex.assetapi.data.AssetFixtures.DATA;
import static com.ralbevex.assetapi.data.AssetFixtures.ICS;
import static com.ralbevex.assetapi.data.AssetFixtures.SESSION;
import static com.ralbevex.assetapi.data.AssetFixtures.asset;
import static com.ralbevex.assetapi.data.AssetFixtures.listing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import com.openmarket.gator.interfaces.IPresentationObject;
import com.ralbevex.assetapi.data.AssetData;
import com.ralbevex.assetapi.data.AssetFixtures;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.MutableAssetData;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

import COM.FutureTense.CS.Database;

public class AttributeEditorUtilTest {
	/**
	 * Descriptor for an asset-maker type with three properties: a required text field, a select
	 * with fixed options, and a radio group filled by SQL from SystemACL restricted to names
	 * starting with Ae.
	 */
	private static final String GADGET = "<ASSET NAME=\"AeGadget\" DESCRIPTION=\"Gadget\" DEFDIR=\"assets\\AeGadget\"><PROPERTIES>"
			+ "<PROPERTY NAME=\"title\" DESCRIPTION=\"Title\"><STORAGE TYPE=\"VARCHAR\" LENGTH=\"64\"/>"
			+ "<INPUTFORM TYPE=\"TEXT\" WIDTH=\"48\" MAXLENGTH=\"64\" REQUIRED=\"YES\"/></PROPERTY>"
			+ "<PROPERTY NAME=\"color\" DESCRIPTION=\"Color\"><STORAGE TYPE=\"VARCHAR\" LENGTH=\"8\"/>"
			+ "<INPUTFORM TYPE=\"SELECT\" OPTIONVALUES=\"r,g\" OPTIONDESCRIPTIONS=\"Red,Green\"/></PROPERTY>"
			+ "<PROPERTY NAME=\"owner\" DESCRIPTION=\"Owner\"><STORAGE TYPE=\"VARCHAR\" LENGTH=\"64\"/><INPUTFORM TYPE=\"RADIO\""
			+ " SOURCETYPE=\"TABLE\" TABLENAME=\"SystemACL\" RBVALUEKEY=\"aclname\" RBDESCKEY=\"description\""
			+ " SQL=\"SELECT aclname, description FROM SystemACL WHERE aclname LIKE 'Ae%'\"/></PROPERTY></PROPERTIES></ASSET>";

	@Test
	public void descriptorTypeEditorsComeFromItsDescriptorAndTables() throws Exception {
		((AssetTypeDefManager) SESSION.getManager(AssetTypeDefManager.class.getName())).createAssetMakerAssetType("AeGadget",
				"AeGadget.xml", GADGET, true, false);
		long site = AssetFixtures.site("AeSite");
		// Gives the owner property's SQL one matching row, so its EnumValues hold exactly
		// AeOwners.
		Database.update("INSERT INTO SystemACL (aclname, description, cataccess) VALUES ('AeOwners', 'owners', 1)");
		// This subtype row for the new site is what the subtype and template lookups below find.
		Database.update("INSERT INTO AssetSubtypes (assettype, subtype, pubid) VALUES ('AeGadget', 'Phone', ?)", site);
		asset("Template", null, "name", "AeCard", "subtype", "AeGadget", "rootelement", "AeGadget/AeCard", "applicablesubtypes",
				Arrays.asList("Phone"), "Publist", Arrays.asList("AeSite"));
		asset("Dimension", null, "name", "ae_AE", "description", "Ae", "subtype", "Locale", "Publist", Arrays.asList("AeSite"));
		// Editors are keyed by property name. Types are unified (TEXT becomes TEXTFIELD, RADIO
		// becomes RADIOBUTTONS, SELECT becomes PULLDOWN), and so are sizes (WIDTH becomes XSIZE,
		// MAXLENGTH becomes MAXCHARS).
		Map<String, Map<String, Object>> all = AttributeEditorUtil.getAllEditors(ICS, "AeGadget", null, site);
		assertEquals("TEXTFIELD", all.get("title").get("type"));
		assertEquals("48", all.get("title").get("XSIZE"));
		assertEquals("64", all.get("title").get("MAXCHARS"));
		assertEquals("Title", all.get("title").get(AttributeEditorUtil.DESCRIPTION));
		assertEquals(Arrays.asList("AeOwners"), all.get("owner").get("EnumValues"));
		assertEquals("RADIOBUTTONS", all.get("owner").get("type"));
		Map<String, Object> color = AttributeEditorUtil.getEditorProperties(ICS, "AeGadget", "color", null, site);
		assertEquals("PULLDOWN", color.get("type"));
		assertEquals("Color", color.get(AttributeEditorUtil.DESCRIPTION));
		assertEquals(Arrays.asList("r", "g"), color.get("EnumValues"));
		assertEquals(Arrays.asList("Red", "Green"), color.get("EnumDescriptions"));
		// Asking for the template field with subtype Phone returns the templates whose
		// applicablesubtypes include Phone.
		assertEquals(Arrays.asList("AeCard"), AttributeEditorUtil.getEditorProperties(ICS, "AeGadget", "Phone", "template", null,
				site).get("EnumValues"));
		// The type's categories come back with the single description General.
		assertEquals(Arrays.asList("General"), AttributeEditorUtil.getCategoryValues(ICS, "AeGadget").get("EnumDescriptions"));
		assertEquals(Arrays.asList("Phone"), AttributeEditorUtil.getEditorProperties(ICS, "AeGadget", "subtype", null, site)
				.get("EnumValues"));
		assertEquals(Arrays.asList("Ae"), AttributeEditorUtil.getEditorProperties(ICS, "AeGadget", "Dimension", null, site)
				.get("EnumDescriptions"));
		// Standard fields get fixed editors: startdate a date picker and Publist a hidden field.
		assertEquals("DATEPICKER", AttributeEditorUtil.getEditorProperties(ICS, "AeGadget", "startdate", null, site).get("type"));
		assertEquals("hidden", AttributeEditorUtil.getEditorProperties(ICS, "AeGadget", "Publist", null, site).get("type"));
		assertEquals("YSIZE", AttributeEditorUtil.unifyAttributeEditorKey("rows"));
		// Value mapping depends on the key: checkbox becomes CHECKBOXES under type but is kept as
		// is under XSIZE.
		assertEquals("CHECKBOXES", AttributeEditorUtil.unifyAttributeEditorValue("type", "checkbox"));
		assertEquals("checkbox", AttributeEditorUtil.unifyAttributeEditorValue("XSIZE", "checkbox"));
	}

	@Test
	public void flexEditorsComeFromTheAttributesEditorsAndValueTypes() throws Exception {
		AssetFixtures.flexFamily("Ae");
		long site = AssetFixtures.site("AeFlexSite");
		// The query returns name as value and id as assetid; AeMaker's PULLDOWN editor names this
		// query asset.
		asset("Query", null, "name", "AeMakers", "sqlquery", "SELECT name AS value, id AS assetid FROM AeParent ORDER BY name");
		AssetId maker = asset("AeAttr", null, "name", "AeMaker", "valuetype", "string", "editor", "<PULLDOWN QUERYASSETNAME=\"AeMakers\"/>");
		asset("AeAttr", null, "name", "AeSize", "valuetype", "string", "editor", "<RADIOBUTTONS><ITEM>S</ITEM><ITEM>M</ITEM></RADIOBUTTONS>");
		asset("AeAttr", null, "name", "AeBrandRef", "valuetype", "asset", "valueassettype", "AeParent");
		asset("AeAttr", null, "name", "AeManual", "valuetype", "blob");
		asset("AeAttr", null, "name", "AeNote", "valuetype", "string");
		MutableAssetData brand = DATA.newAssetData("AePD", (String) null);
		brand.getAttributeData("name").setData("AeBrand");
		brand.getAttributeData("style").setData("S");
		listing(brand, "Attributes", maker);
		DATA.insert(Arrays.<AssetData>asList(brand));
		MutableAssetData shoe = DATA.newAssetData("AeDef", (String) null);
		shoe.getAttributeData("name").setData("AeShoe");
		listing(shoe, "Attributes", maker);
		listing(shoe, "Groups", brand.getAssetId());
		DATA.insert(Arrays.<AssetData>asList(shoe));
		// Created before the editors are built, so both the query and the AeBrandRef lookup find
		// it in the site.
		AssetId acme = asset("AeParent", "AeBrand", "name", "AeAcme", "Publist", Arrays.asList("AeFlexSite"));
		Map<String, Map<String, Object>> all = AttributeEditorUtil.getAllEditors(ICS, "AeAsset", null, site);
		// A query-driven pulldown exposes the value column as EnumValues and carries a
		// presentation object.
		assertEquals(Arrays.asList("AeAcme"), all.get("AeMaker").get("EnumValues"));
		assertTrue(all.get("AeMaker").get("PRESENTATIONOBJ") instanceof IPresentationObject);
		assertEquals(Arrays.asList("S", "M"), all.get("AeSize").get("EnumValues"));
		assertEquals("RADIOBUTTONS", all.get("AeSize").get("type"));
		// Values for an asset-valued attribute take the form type:id.
		assertEquals(Arrays.asList("AeParent:" + acme.getId()), all.get("AeBrandRef").get("EnumValues"));
		assertEquals("UPLOAD", all.get("AeManual").get("type"));
		assertEquals("TEXTFIELD", all.get("AeNote").get("type"));
		Map<String, Map<String, Object>> shoes = AttributeEditorUtil.getAllEditors(ICS, "AeAsset", "AeShoe", site);
		// With a definition named, only its attributes appear: AeMaker is listed on AeShoe and
		// AeNote is not.
		assertTrue(shoes.containsKey("AeMaker") && !shoes.containsKey("AeNote"));
		// Passing ASSET as the type makes the values the assetid column, the id as a string,
		// instead of the name.
		assertEquals(Arrays.asList(String.valueOf(acme.getId())), AttributeEditorUtil.getEditorProperties(ICS, "AeAsset",
				"AeMaker", AttributeTypeEnum.ASSET, site).get("EnumValues"));
		// Parent editors are keyed by parent name; the map holds the parent's own style value S
		// beside the editor of the attribute it lists.
		Map<String, Object> parent = AttributeEditorUtil.getFlexParentEditorProperties(ICS, "AeAsset", "AeShoe", site).get("AeBrand");
		assertEquals("S", parent.get("style"));
		assertEquals("PULLDOWN", parent.get("type"));
		assertEquals(Arrays.asList("AeAcme"), parent.get("EnumDescriptions"));
	}
}
