/*
 * Checks that CSElement assets survive the asset data manager. The first test sets plain fields, a
 * blob holding the element's source and three struct attributes (Arguments, Composition, Mapping),
 * then inserts, reads back and checks one value from each. It then saves the read copy unchanged
 * and compares the listed attributes with a fresh read. The second test stores a blob built by
 * trickle and checks that the text read back is the whole string. The Structs helpers build and
 * take apart the nested structs.
 */
package com.ralbevex.assetapi.data;

import static com.ralbevex.assetapi.data.Structs.*;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.ralbevex.assetapi.def.AttributeDef;

public class CSElementTest {
	@Test
	public void aCSElementKeepsItsElementArgumentsCompositionAndMapping() throws Exception {
		AssetDataManager adm = manager();
		MutableAssetData d = adm.newAssetData("CSElement", (String) null);
		String name = unique("Teaser");
		d.getAttributeData("name").setData(name);
		d.getAttributeData("elementname").setData(name);
		d.getAttributeData("description").setData("a teaser");
		d.getAttributeData("resdetails1").setData("eid=1");
		d.getAttributeData("url").setData(file(name + ".jsp", "<p>teaser</p>"));
		AttributeData args = d.getAttributeData("Arguments");
		// The three item calls (null, "values", null) step from the Arguments definition down to
		// the definition that each struct in the values list is built against.
		array(d, "Arguments", new Object[] { "name", "style", "description", "the style", "values",
				list(struct(item(item(item(args.getAttributeDef(), null), "values"), null), "value", "dark", "description", "Dark")) });
		// The same walk under Composition reaches a members entry; item(member, "targs") goes one
		// level further for the nested targs struct.
		AttributeDef member = item(item(item(d.getAttributeData("Composition").getAttributeDef(), null), "members"), null);
		array(d, "Composition", new Object[] { "slot", "main", "members", list(struct(member, "tname", "Card", "theme", "plain",
				"site", "1", "context", "home", "assettype", "Article", "assetid", "5",
				"targs", struct(item(member, "targs"), "name", list("size"), "value", list("2")))) });
		array(d, "Mapping", new Object[] { "key", "layout", "siteid", "7", "type", "pagelet", "value", "Wide" });
		adm.insert(list(d));

		// Reading by d's id after insert returns the stored copy, so each check below tests a
		// saved value rather than the object that was set.
		AssetData r = adm.read(list(d.getAssetId())).iterator().next();
		assertEquals(name, r.getAttributeData("elementname").getData());
		assertEquals("eid=1", r.getAttributeData("resdetails1").getData());
		assertEquals("<p>teaser</p>", text((BlobObject) r.getAttributeData("url").getData()));
		assertEquals("style", field(r.getAttributeData("Arguments"), 0, "name"));
		assertEquals("Wide", field(r.getAttributeData("Mapping"), 0, "value"));
		assertEquals("Card", member(r).get("tname").getData());

		// Saving the read copy without changes must leave every listed attribute as it was; a
		// second read is compared against the first.
		adm.update(list(r));
		AssetData again = adm.read(list(d.getAssetId())).iterator().next();
		assertSameAttributes(r, again, "elementname", "description", "resdetails1", "url", "Arguments", "Composition", "Mapping");
		Map<String, AttributeData> mapping = fields((AttributeData) again.getAttributeData("Mapping").getDataAsList().get(0));
		// A Mapping field still carries its own attribute name after that save.
		assertEquals("siteid", mapping.get("siteid").getAttributeName());
	}

	@Test
	public void anElementIsReadWholeFromAStreamThatTellsLessAvailable() throws Exception {
		AssetDataManager adm = manager();
		MutableAssetData d = adm.newAssetData("CSElement", (String) null);
		String name = unique("Long");
		d.getAttributeData("name").setData(name);
		d.getAttributeData("elementname").setData(name);
		d.getAttributeData("url").setData(trickle(name + ".jsp", "<p>all of it</p>"));
		adm.insert(list(d));
		AssetData r = adm.read(list(d.getAssetId())).iterator().next();
		assertEquals("<p>all of it</p>", text((BlobObject) r.getAttributeData("url").getData()));
	}

	/**
	 * Fields of the first struct in the members list of the first Composition row.
	 */
	private static Map<String, AttributeData> member(AssetData d) {
		return fields((AttributeData) ((List<?>) field(d.getAttributeData("Composition"), 0, "members")).get(0));
	}
}
