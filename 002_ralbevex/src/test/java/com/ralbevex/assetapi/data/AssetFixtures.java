package com.ralbevex.assetapi.data;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.openmarket.xcelerate.asset.AttributeDefImpl;
import com.ralbevex.assetapi.def.AssetAssociationDef;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AssetTypeDefImpl;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AssetTypeInfo;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.def.FlexAssetFamilyInfo;
import com.ralbevex.assetapi.site.Fixtures;
import com.ralbevex.assetapi.site.Site;
import com.ralbevex.assetapi.site.SiteImpl;
import com.ralbevex.assetapi.site.SiteManager;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.system.Session;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;

/** A logged-in session and what the asset data tests write through it. */
public final class AssetFixtures {
	public static final Session SESSION;
	public static final AssetDataManager DATA;
	public static final ICS ICS;

	static {
		try {
			ICS = Factory.newCS();
			SESSION = Fixtures.login("assetdata-admin", "xceladmin");
			DATA = (AssetDataManager) SESSION.getManager(AssetDataManager.class.getName());
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private AssetFixtures() {
	}

	/** A descriptor type (headline required, body, image, rank) whose assets may have "related" children. */
	public static void type(String name) throws Exception {
		AssetTypeDefManager types = (AssetTypeDefManager) SESSION.getManager(AssetTypeDefManager.class.getName());
		AssetTypeDef def = new AssetTypeDefImpl();
		def.setName(name);
		def.setDescription(name);
		def.setAttributeDefs(Arrays.<AttributeDef>asList(new AttributeDefImpl("headline", null, AttributeTypeEnum.STRING, true),
				new AttributeDefImpl("body", null, AttributeTypeEnum.LARGE_TEXT, false),
				new AttributeDefImpl("image", null, AttributeTypeEnum.BLOB, false),
				new AttributeDefImpl("rank", null, AttributeTypeEnum.INT, false)));
		def.setAssociations(new ArrayList<AssetAssociationDef>());
		types.createAssetMakerAssetType(name, name + ".xml", AssetUtil.getDescriptorXML(ICS, def), true, false);
		types.addAssociation(name, "related", "Related", name, null, true, null);
	}

	/** A new site; its id. */
	public static long site(String name) throws Exception {
		Site s = new SiteImpl();
		s.setName(name);
		SiteManager sites = (SiteManager) SESSION.getManager(SiteManager.class.getName());
		sites.create(Arrays.asList(s));
		return sites.read(Arrays.asList(name)).get(0).getId();
	}

	/** A new asset of the type named and ranked so, in the sites named ("0": every site), saved. */
	public static AssetId insert(String type, String name, int rank, String... sites) throws Exception {
		MutableAssetData a = DATA.newAssetData(type, (String) null);
		a.getAttributeData("name").setData(name);
		a.getAttributeData("headline").setData(name);
		a.getAttributeData("rank").setData(rank);
		a.getAttributeData("Publist").setData(Arrays.asList(sites));
		DATA.insert(Arrays.<AssetData>asList(a));
		return a.getAssetId();
	}

	/** A new flex family: prefix + Attr, PD (parent definition), Def, Parent, Asset and Filter. */
	public static void flexFamily(String prefix) throws Exception {
		((AssetTypeDefManager) SESSION.getManager(AssetTypeDefManager.class.getName())).createFlexFamily(family(prefix));
	}

	/** The flex family of flexFamily, each type described by its name. */
	public static FlexAssetFamilyInfo family(String prefix) {
		String[] names = { prefix + "Attr", prefix + "PD", prefix + "Def", prefix + "Parent", prefix + "Asset",
				prefix + "Filter" };
		return family(names, names);
	}

	/**
	 * A flex family of the types named (attribute, parent definition, definition, parent, asset,
	 * filter), described so; a type's plural is its description + "s".
	 */
	public static FlexAssetFamilyInfo family(String[] names, String... descriptions) {
		List<String> parts = Arrays.asList("Attribute", "ParentDef", "Def", "Parent", "Asset", "Filter");
		return (FlexAssetFamilyInfo) Proxy.newProxyInstance(AssetFixtures.class.getClassLoader(),
				new Class<?>[] { FlexAssetFamilyInfo.class }, (p, m, a) -> {
					int i = parts.indexOf(m.getName().substring(7, m.getName().length() - 4));
					return info(names[i], descriptions[i]);
				});
	}

	private static AssetTypeInfo info(String name, String description) {
		return (AssetTypeInfo) Proxy.newProxyInstance(AssetFixtures.class.getClassLoader(),
				new Class<?>[] { AssetTypeInfo.class }, (p, m, a) -> m.getName().startsWith("is") ? (Object) false
						: m.getName().equals("getPlural") ? description + "s"
								: m.getName().equals("getDescription") ? description : name);
	}

	/** A new asset of the type and subtype with the given attribute values (name, value pairs), inserted. */
	public static AssetId asset(String type, String subtype, Object... values) throws Exception {
		return asset(DATA, type, subtype, values);
	}

	/** The same through the data manager given. */
	public static AssetId asset(AssetDataManager data, String type, String subtype, Object... values) throws Exception {
		MutableAssetData d = data.newAssetData(type, subtype);
		set(d, values);
		data.insert(Arrays.<AssetData>asList(d));
		return d.getAssetId();
	}

	/** Sets attributes of the data: name, value pairs. */
	public static void set(AssetData d, Object... values) {
		for (int i = 0; i < values.length; i += 2)
			d.getAttributeData((String) values[i]).setData(values[i + 1]);
	}

	/** A row (or struct) of def's fields from name, value pairs. */
	public static Map<String, AttributeData> row(AttributeDef def, Object... nameValues) {
		Map<String, AttributeData> m = new HashMap<String, AttributeData>();
		for (int i = 0; i < nameValues.length; i += 2) {
			AttributeDef f = def.getProperties().getDataMap().get(nameValues[i]);
			m.put(f.getName(), new AttributeDataImpl(f, f.getName(), f.getType(), nameValues[i + 1]));
		}
		return m;
	}

	/** Sets a flex definition's Attributes or Groups to one row: the asset id, not required. */
	public static void listing(AssetData d, String name, AssetId id) {
		AttributeDefProperties p = d.getAttributeData(name).getAttributeDef().getProperties();
		Map<String, AttributeData> m = new HashMap<String, AttributeData>();
		m.put("assetid", new AttributeDataImpl(p.getAssetid(), "assetid", null, id));
		m.put("required", new AttributeDataImpl(p.getRequired(), "required", null, "false"));
		m.put("multiple", new AttributeDataImpl(p.getMultiple(), "multiple", null, "false"));
		m.put("ordinal", new AttributeDataImpl(p.getOrdinal(), "ordinal", null, 1));
		d.getAttributeData(name).setData(new ArrayList<Object>(Arrays.asList(m)));
	}

	/** An attribute's value as plain maps, lists and values (see Structs). */
	public static Object plain(Object value) throws Exception {
		return Structs.plain(value);
	}
}
