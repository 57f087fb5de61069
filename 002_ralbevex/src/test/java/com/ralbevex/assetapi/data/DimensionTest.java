/*
 * Tests dimension assets from two sides: through the generic asset data manager and through the
 * dimension managers. Locale dimensions are inserted as Dimension assets with subtype Locale.
 * Templates carry a Dimension and an optional Dimension-parent link. The tests check that reads,
 * renames and parent changes made through one side show up through DimensionManager and
 * DimensionableAssetManager. The helpers insert through manager() and return the new asset id.
 */
package com.ralbevex.assetapi.data;

import static com.ralbevex.assetapi.data.Structs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.ralbevex.assetapi.site.Fixtures;
import com.ralbevex.mda.Dimension;
import com.ralbevex.mda.DimensionManager;
import com.ralbevex.mda.DimensionableAssetInstance;
import com.ralbevex.mda.DimensionableAssetInstance.DimensionParentRelationship;
import com.ralbevex.mda.DimensionableAssetManager;

public class DimensionTest {
	/** A new Locale dimension; its id. */
	private static AssetId locale(String name) throws Exception {
		MutableAssetData d = manager().newAssetData("Dimension", (String) null);
		d.getAttributeData("name").setData(name);
		d.getAttributeData("subtype").setData("Locale");
		manager().insert(list(d));
		return d.getAssetId();
	}

	/**
	 * Dimension-parent is a one-element list when a parent is given and null otherwise, so a
	 * template without one has no parent link at all.
	 */
	private static AssetId template(Dimension dimension, DimensionParentRelationship parent) throws Exception {
		MutableAssetData d = manager().newAssetData("Template", (String) null);
		d.getAttributeData("name").setData(unique("Tpl"));
		d.getAttributeData("Dimension").setData(dimension);
		d.getAttributeData("Dimension-parent").setData(parent == null ? null : list(parent));
		manager().insert(list(d));
		return d.getAssetId();
	}

	/**
	 * A bare relationship of group and parent, used both as attribute data and as an argument to
	 * resetParent.
	 */
	private static DimensionParentRelationship parent(String group, AssetId parent) {
		return new DimensionParentRelationship() {
			public String getGroup() {
				return group;
			}

			public AssetId getParent() {
				return parent;
			}
		};
	}

	/**
	 * Ids keep the collection's iteration order, so the list comparisons also check the order the
	 * managers return.
	 */
	private static List<AssetId> ids(Collection<? extends Dimension> dims) {
		List<AssetId> ids = new ArrayList<AssetId>();
		for (Dimension d : dims)
			ids.add(d.getId());
		return ids;
	}

	@Test
	public void aDimensionSetKeepsItsEnabledDimensionsThatExist() throws Exception {
		AssetId en = locale(unique("en_")), fr = locale(unique("fr_"));
		MutableAssetData set = manager().newAssetData("DimensionSet", (String) null);
		set.getAttributeData("name").setData(unique("Set"));
		set.getAttributeData("EnabledDimension").setData(list(en, fr));
		manager().insert(list(set));
		AssetData r = manager().read(list(set.getAssetId())).iterator().next();
		assertEquals(list(en, fr), r.getAttributeData("EnabledDimension").getData());

		MutableAssetData u = (MutableAssetData) r;
		// Dropping en and adding an id of -1, which matches no asset, leaves only fr after the
		// update. This shows that ids with no matching asset are not kept.
		u.getAttributeData("EnabledDimension").setData(list(fr, new AssetIdImpl("Dimension", -1)));
		manager().update(list(u));
		assertEquals(list(fr), manager().read(list(set.getAssetId())).iterator().next().getAttributeData("EnabledDimension").getData());
	}

	/**
	 * After a rename the new name resolves to the same id. The old name, and the id -1, both
	 * return null.
	 */
	@Test
	public void theDimensionManagerLoadsDimensionsByNameAndId() throws Exception {
		String name = unique("de_");
		AssetId de = locale(name);
		DimensionManager dm = Fixtures.manager(DimensionManager.class);
		assertEquals("Locale", dm.loadDimension(name).getGroup());
		assertEquals(name, dm.loadDimension(de.getId()).getName());
		assertEquals(list(de), ids(dm.loadDimensions(list(de))));
		MutableAssetData d = (MutableAssetData) manager().read(list(de)).iterator().next();
		d.getAttributeData("name").setData(name + "_DE");
		manager().update(list(d));
		assertEquals(de, dm.loadDimension(name + "_DE").getId());
		assertNull(dm.loadDimension(name));
		assertNull(dm.loadDimension(-1L));
	}

	@Test
	public void anAssetsDimensionsAndParentsGiveItsRelatives() throws Exception {
		DimensionManager dm = Fixtures.manager(DimensionManager.class);
		DimensionableAssetManager dam = Fixtures.manager(DimensionableAssetManager.class);
		// Both locales are loaded as Dimension objects because template takes a Dimension, not an
		// AssetId.
		Dimension en = dm.loadDimension(locale(unique("en_")).getId()), fr = dm.loadDimension(locale(unique("fr_")).getId());
		// other shares master's dimension and only becomes a parent in the resetParent step below.
		AssetId master = template(en, null), other = template(en, null);
		AssetId translation = template(fr, parent("Locale", master));

		AssetData r = manager().read(list(translation)).iterator().next();
		assertEquals(list(fr.getId()), ids((Collection<Dimension>) r.getAttributeData("Dimension").getData()));
		assertEquals(master, ((Collection<DimensionParentRelationship>) r.getAttributeData("Dimension-parent").getData())
				.iterator().next().getParent());
		assertEquals(list(fr.getId()), ids(dam.getDimensionsForAsset(translation)));
		assertEquals(master, dam.getParent(translation, "Locale").getParent());
		assertEquals(master, dam.getRelative(translation, "Locale"));
		// With no group, master's relatives are master then translation. With "Region", only
		// master is left, because translation's link is in the Locale group.
		assertEquals(list(master, translation), dam.getRelatives(master, null));
		assertEquals(list(master), dam.getRelatives(master, null, "Region"));

		// The Locale parent moves from master to other. translation then shows up among other's
		// Locale relatives and still has exactly one parent.
		dam.resetParent(translation, dam.getParent(translation, "Locale"), parent("Locale", other));
		assertEquals(list(other, translation), dam.getRelatives(other, null, "Locale"));
		assertEquals(1, dam.getParents(translation).size());
		List<DimensionableAssetInstance> loaded = dam.loadDimensionableAssets(list(master, translation));
		// The loaded instances come back in the order their ids were given.
		assertEquals(list(master, translation), list(loaded.get(0).getId(), loaded.get(1).getId()));
	}
}
