/*
 * Round-trips a Template asset whose attributes nest arrays of structs several levels deep, hold
 * blobs inside structs, and hold plain lists. Structs.item walks from an attribute's definition
 * down to item and field definitions, and struct and array build values that fit those
 * definitions. The test inserts the asset, reads it back and checks sample leaves. It then updates
 * the read asset without changing it and compares every nested attribute of the two reads in plain
 * form.
 */
package com.ralbevex.assetapi.data;

import static com.ralbevex.assetapi.data.Structs.*;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

public class TemplateTest {
	@Test
	public void aTemplateKeepsItsElementPagesAndValues() throws Exception {
		AssetDataManager adm = manager();
		MutableAssetData d = adm.newAssetData("Template", (String) null);
		String name = unique("Layout");
		d.getAttributeData("name").setData(name);
		d.getAttributeData("ttype").setData("pagelet");
		// element is an array. item with null takes its item definition, which is the first entry
		// of its property map. Stepping into siteentry and again with null gives the struct
		// definition of one page in the siteentry list.
		AttributeDef element = item(d.getAttributeData("element").getAttributeDef(), null);
		AttributeDef page = item(item(element, "siteentry"), null);
		// url is a blob backed by a temporary file holding "<div/>". siteentry is a list of page
		// structs, and each page's defaultarguments is a list of structs built from that array's
		// item definition.
		array(d, "element", new Object[] { "elementname", name, "url", file(name + ".jsp", "<div/>"), "description", "layout",
				"csstatus", "live", "sscacheinfo", "true", "cscacheinfo", "false", "siteentry", list(struct(page,
						"pagename", name + "Page", "defaultarguments", list(struct(item(item(page, "defaultarguments"), null),
								"name", "c", "value", "Article")))) });
		d.getAttributeData("acl").setData(list("Browser"));
		d.getAttributeData("pagecriteria").setData(list("c", "cid"));
		d.getAttributeData("applicablesubtypes").setData(list("*"));
		AttributeData called = d.getAttributeData("Called");
		// Each Called item is built directly as a STRING attribute named Call holding "Header",
		// not through struct; the read gives it back as the list ["Header"].
		called.setData(list(new AttributeDataImpl(item(called.getAttributeDef(), null), "Call", AttributeTypeEnum.STRING, "Header")));
		array(d, "Thumbnail", new Object[] { "theme", "dark", "thumb", file(name + ".png", "png") });
		// Three steps down: the Composition item struct, its members field, then that array's item
		// struct.
		AttributeDef member = item(item(item(d.getAttributeData("Composition").getAttributeDef(), null), "members"), null);
		// targs is a struct whose name and value fields are lists, so struct makes them
		// multi-valued fields.
		array(d, "Composition", new Object[] { "slot", "main", "members", list(struct(member, "tname", "Card", "theme", "dark",
				"site", "1", "context", "home", "assetid", new AssetIdImpl("Article", 5),
				"targs", struct(item(member, "targs"), "name", list("size"), "value", list("2")))) });
		// values is an empty list, so this field is multi-valued with no entries.
		array(d, "Arguments", new Object[] { "name", "c", "description", "asset type", "values", list() });
		array(d, "Mapping", new Object[] { "key", "wrapper", "siteid", "3", "type", "element", "value", "Wrap" });
		adm.insert(list(d));

		AssetData r = adm.read(list(d.getAssetId())).iterator().next();
		AttributeData el = r.getAttributeData("element");
		// The blob comes back as a BlobObject, and text reads its whole stream as UTF-8.
		assertEquals("<div/>", text((BlobObject) field(el, 0, "url")));
		assertEquals("live", field(el, 0, "csstatus"));
		AttributeData pg = (AttributeData) ((List<?>) field(el, 0, "siteentry")).get(0);
		assertEquals(name + "Page", fields(pg).get("pagename").getData());
		assertEquals("Article", field(fields(pg).get("defaultarguments"), 0, "value"));
		assertEquals(list("Browser"), r.getAttributeData("acl").getData());
		assertEquals(list("c", "cid"), r.getAttributeData("pagecriteria").getData());
		assertEquals(list("*"), r.getAttributeData("applicablesubtypes").getData());
		assertEquals(list("Header"), ((AttributeData) r.getAttributeData("Called").getDataAsList().get(0)).getDataAsList());
		assertEquals("png", text((BlobObject) field(r.getAttributeData("Thumbnail"), 0, "thumb")));
		assertEquals(new AssetIdImpl("Article", 5), member(r).get("assetid").getData());
		assertEquals("c", field(r.getAttributeData("Arguments"), 0, "name"));
		assertEquals("Wrap", field(r.getAttributeData("Mapping"), 0, "value"));

		// The update gets back exactly what was read, so the comparison that follows shows that
		// writing the nested values again loses nothing.
		adm.update(list(r));
		assertSameAttributes(r, adm.read(list(d.getAssetId())).iterator().next(), "element", "acl", "pagecriteria",
				"applicablesubtypes", "Called", "Thumbnail", "Composition", "Arguments", "Mapping");
	}

	/**
	 * Follows Composition[0].members[0] to the field map of the first member struct.
	 */
	private static Map<String, AttributeData> member(AssetData d) {
		return fields((AttributeData) ((List<?>) field(d.getAttributeData("Composition"), 0, "members")).get(0));
	}
}
