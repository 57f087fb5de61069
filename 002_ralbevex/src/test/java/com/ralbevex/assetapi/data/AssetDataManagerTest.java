package com.ralbevex.assetapi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.AttributeDefImpl;
import com.ralbevex.assetapi.def.AssetAssociationDef;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AssetTypeDefImpl;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.site.Site;
import com.ralbevex.assetapi.site.SiteImpl;
import com.ralbevex.assetapi.site.SiteManager;
import com.ralbevex.assetapi.site.User;
import com.ralbevex.assetapi.site.UserImpl;
import com.ralbevex.assetapi.site.UserManager;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.system.Session;
import com.ralbevex.system.SessionFactory;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;

public class AssetDataManagerTest {
	static Session session;
	static AssetDataManager data;
	static ICS ics;

	@BeforeClass
	public static void login() throws Exception {
		UserManager users = (UserManager) SessionFactory.getSession((ICS) null).getManager(UserManager.class.getName());
		User u = new UserImpl();
		u.setName("assetdata-admin");
		u.setPassword("pw");
		u.setACLs(Arrays.asList("xceladmin"));
		users.create(Arrays.asList(u));
		session = SessionFactory.newSession("assetdata-admin", "pw");
		data = (AssetDataManager) session.getManager(AssetDataManager.class.getName());
		ics = Factory.newCS();
	}

	/** A descriptor type (headline, body, image, rank) whose assets may have "related" children. */
	static void type(String name) throws Exception {
		AssetTypeDefManager types = (AssetTypeDefManager) session.getManager(AssetTypeDefManager.class.getName());
		AssetTypeDef def = new AssetTypeDefImpl();
		def.setName(name);
		def.setDescription(name);
		def.setAttributeDefs(Arrays.<AttributeDef>asList(new AttributeDefImpl("headline", null, AttributeTypeEnum.STRING, true),
				new AttributeDefImpl("body", null, AttributeTypeEnum.LARGE_TEXT, false),
				new AttributeDefImpl("image", null, AttributeTypeEnum.BLOB, false),
				new AttributeDefImpl("rank", null, AttributeTypeEnum.INT, false)));
		def.setAssociations(new ArrayList<AssetAssociationDef>());
		types.createAssetMakerAssetType(name, name + ".xml", AssetUtil.getDescriptorXML(ics, def), true, false);
		types.addAssociation(name, "related", "Related", name, null, true, null);
	}

	static Site site(String name) throws Exception {
		Site s = new SiteImpl();
		s.setName(name);
		((SiteManager) session.getManager(SiteManager.class.getName())).create(Arrays.asList(s));
		return s;
	}

	/** A new asset of the type with a headline and rank, in the sites named, saved. */
	static AssetData insert(String type, String headline, int rank, String... sites) throws Exception {
		MutableAssetData a = data.newAssetData(type, (String) null);
		a.getAttributeData("name").setData(headline);
		a.getAttributeData("headline").setData(headline);
		a.getAttributeData("rank").setData(rank);
		a.getAttributeData("Publist").setData(Arrays.asList(sites));
		data.insert(Arrays.<AssetData>asList(a));
		return a;
	}

	@Test
	public void insertedAssetIsReadByIdWithItsFieldsSitesChildrenAndBlob() throws Exception {
		type("AdNews");
		site("AdSiteA");
		AssetData child = insert("AdNews", "child", 1, "AdSiteA");
		MutableAssetData a = data.newAssetData("AdNews", (String) null);
		a.getAttributeData("name").setData("parent");
		a.getAttributeData("headline").setData("Big news");
		a.getAttributeData("body").setData("text");
		a.getAttributeData("Publist").setData(Arrays.asList("AdSiteA"));
		a.getAttributeData("image").setData(new BlobObjectImpl("pic.png", null, "png!".getBytes()));
		a.getAttributeData("fwtags").setData(Arrays.asList("red,blue"));
		a.getAttributeData("Webreference").setData(Arrays.asList(new WebReferenceImpl("web", "/big-news", 200, "Layout")));
		a.addAssociation("related", Arrays.asList(child.getAssetId()));
		data.insert(Arrays.<AssetData>asList(a));

		AssetData read = data.read(Arrays.asList(a.getAssetId())).iterator().next();
		assertEquals("Big news", read.getAttributeData("headline").getData());
		assertEquals("text", read.getAttributeData("body").getData());
		assertEquals("PL", read.getAttributeData("status").getData());
		assertEquals(Arrays.asList("AdSiteA"), read.getAttributeData("Publist").getData());
		assertEquals(Arrays.asList("red", "blue"), read.getAttributeData("fwtags").getData());
		WebReference ref = (WebReference) read.getAttributeData("Webreference").getDataAsList().get(0);
		assertEquals("/big-news", ref.getAssetUrl());
		assertEquals(Arrays.asList(child.getAssetId()), read.getAssociatedAssets("related"));
		BlobObject image = (BlobObject) read.getAttributeData("image").getData();
		assertEquals("pic.png", image.getFilename());
		assertEquals("png!", new String(image.getBinaryStream().readAllBytes()));
	}
}
