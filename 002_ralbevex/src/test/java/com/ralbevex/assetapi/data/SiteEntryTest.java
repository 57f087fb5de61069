/*
 * Round-trips SiteEntry assets through the data manager from Structs. Each test fills a fresh
 * asset's attributes, inserts it, reads it back by its id and compares the values. The first test
 * also updates one attribute, then compares the plain forms of two reads to check that the other
 * attributes come through the update unchanged. The second test checks that a cache attribute
 * removed before insert reads back as an empty string. Names carry a database-issued number from
 * unique, so each run writes names of its own.
 */
package com.ralbevex.assetapi.data;

import static com.ralbevex.assetapi.data.Structs.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.openmarket.xcelerate.asset.AssetIdImpl;

public class SiteEntryTest {
	@Test
	public void aSiteEntryKeepsItsPage() throws Exception {
		AssetDataManager adm = manager();
		MutableAssetData d = adm.newAssetData("SiteEntry", (String) null);
		// The name is the prefix for pagename and rootelement, so the checks after the read can
		// expect exact strings.
		String name = unique("Home");
		d.getAttributeData("name").setData(name);
		d.getAttributeData("pagename").setData(name + "/Page");
		// cselement_id holds an asset id and is compared with equals after the read; the test
		// makes no CSElement asset with id 42.
		d.getAttributeData("cselement_id").setData(new AssetIdImpl("CSElement", 42));
		d.getAttributeData("rootelement").setData(name + "/Root");
		d.getAttributeData("sscacheinfo").setData("true");
		d.getAttributeData("cscacheinfo").setData("false");
		d.getAttributeData("pagecriteria").setData(list("c", "cid"));
		d.getAttributeData("pageletonly").setData("true");
		// defaultarguments is an array of structs: array turns the pairs into one struct with name
		// "c" and value "Article", which field(..., 0, "value") reads back below.
		array(d, "defaultarguments", new Object[] { "name", "c", "value", "Article" });
		adm.insert(list(d));

		// read takes a list of ids and gives back an iterable, and next() takes its single asset.
		AssetData r = adm.read(list(d.getAssetId())).iterator().next();
		assertEquals(name + "/Page", r.getAttributeData("pagename").getData());
		assertEquals(new AssetIdImpl("CSElement", 42), r.getAttributeData("cselement_id").getData());
		assertEquals(name + "/Root", r.getAttributeData("rootelement").getData());
		assertEquals("false", r.getAttributeData("cscacheinfo").getData());
		assertEquals(list("c", "cid"), r.getAttributeData("pagecriteria").getData());
		assertEquals("true", r.getAttributeData("pageletonly").getData());
		assertEquals("Article", field(r.getAttributeData("defaultarguments"), 0, "value"));

		// The read result is cast and updated in place, so this relies on read returning mutable
		// data.
		MutableAssetData u = (MutableAssetData) r;
		u.getAttributeData("sscacheinfo").setData("false");
		adm.update(list(u));
		AssetData again = adm.read(list(d.getAssetId())).iterator().next();
		assertEquals("false", again.getAttributeData("sscacheinfo").getData());
		// The comparison uses plain forms, so nested maps and lists are compared by content.
		// csstatus is never set here and is only compared between the two reads.
		assertSameAttributes(r, again, "pagename", "cselement_id", "rootelement", "cscacheinfo", "pagecriteria", "csstatus",
				"defaultarguments", "pageletonly");
	}

	@Test
	public void anAbsentCacheSettingIsWrittenEmpty() throws Exception {
		AssetDataManager adm = manager();
		MutableAssetData d = adm.newAssetData("SiteEntry", (String) null);
		d.getAttributeData("pagename").setData(unique("Page"));
		d.getAttributeData("sscacheinfo").setData("true");
		d.getAttributeData("pageletonly").setData("false");
		// cscacheinfo is removed rather than set, so the insert gets no value for it; the read
		// must give "" rather than null.
		d.removeAttributeData("cscacheinfo");
		adm.insert(list(d));
		assertEquals("", adm.read(list(d.getAssetId())).iterator().next().getAttributeData("cscacheinfo").getData());
	}
}
