package com.ralbevex.assetapi.data;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.site.Fixtures;

import COM.FutureTense.CS.Database;

/** Builds and reads the structured values of the host's own types in tests. */
final class Structs {
	static AssetDataManager manager() {
		return Fixtures.manager(AssetDataManager.class);
	}

	/** A new site of a unique name; its name. */
	static String site() throws Exception {
		String name = unique("Site");
		AssetFixtures.site(name);
		return name;
	}

	static String unique(String prefix) throws Exception {
		return prefix + Database.nextId();
	}

	/** The item definition of an array (or a field of a struct) definition. */
	static AttributeDef item(AttributeDef def, String name) {
		Map<String, AttributeDef> map = def.getProperties().getDataMap();
		return name == null ? map.values().iterator().next() : map.get(name);
	}

	/** A struct of def from name, value pairs; a list value is a multi-valued field, an AttributeData a struct. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static AttributeData struct(AttributeDef def, Object... nameValues) {
		Map<String, AttributeData> map = new HashMap<String, AttributeData>();
		for (int i = 0; i < nameValues.length; i += 2) {
			String name = (String) nameValues[i];
			AttributeDef d = item(def, name);
			Object v = nameValues[i + 1];
			map.put(name, v instanceof AttributeData ? (AttributeData) v
					: v instanceof List ? new AttributeDataImpl(d, name, d.getType(), (List) v)
					: new AttributeDataImpl(d, name, d.getType(), v));
		}
		return new AttributeDataImpl(def, def.getName(), def.getType(), map);
	}

	/** Sets an attribute of data to a list of structs, each built from an item of the array's definition. */
	static void array(MutableAssetData data, String name, Object[]... items) {
		AttributeData a = data.getAttributeData(name);
		List<AttributeData> l = new ArrayList<AttributeData>();
		for (Object[] nameValues : items)
			l.add(struct(item(a.getAttributeDef(), null), nameValues));
		a.setData(l);
	}

	@SuppressWarnings("unchecked")
	static Map<String, AttributeData> fields(AttributeData struct) {
		return (Map<String, AttributeData>) struct.getData();
	}

	/** The field of the i-th struct of an array. */
	static Object field(AttributeData array, int i, String name) {
		return fields((AttributeData) array.getDataAsList().get(i)).get(name).getData();
	}

	/** A file holding text, as a blob a caller hands in. */
	static BlobObject file(String name, String text) throws Exception {
		File dir = Files.createTempDirectory("blob").toFile();
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		return new BlobObjectImpl(name, dir.getPath(), null);
	}

	/** A blob holding text whose stream tells fewer bytes available than it holds, as a network stream may. */
	static BlobObject trickle(String name, String text) {
		return new BlobObjectImpl(name, null, null) {
			@Override
			public InputStream getBinaryStream() {
				return new FilterInputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))) {
					@Override
					public int available() {
						return 1;
					}
				};
			}
		};
	}

	static String text(BlobObject b) throws Exception {
		return new String(b.getBinaryStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** An attribute's value as plain maps, lists and values; a blob as its text. */
	static Object plain(Object v) throws Exception {
		if (v instanceof AttributeData)
			return plain(((AttributeData) v).getData());
		if (v instanceof BlobObject)
			return text((BlobObject) v);
		if (v instanceof Map) {
			Map<Object, Object> m = new TreeMap<Object, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				m.put(e.getKey(), plain(e.getValue()));
			return m;
		}
		if (v instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object o : (List<?>) v)
				l.add(plain(o));
			return l;
		}
		return v;
	}

	/** Asserts that the named attributes of two reads of an asset are equal. */
	static void assertSameAttributes(AssetData a, AssetData b, String... names) throws Exception {
		for (String name : names)
			assertEquals(name, plain(a.getAttributeData(name)), plain(b.getAttributeData(name)));
	}

	@SafeVarargs
	static <T> List<T> list(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}
}
