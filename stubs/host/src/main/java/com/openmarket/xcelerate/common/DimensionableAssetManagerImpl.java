/*
 * Part of the host stand-in (no host counterpart): the API's DimensionableAssetManager, loading
 * assets as dimensionable instances; relatives and parents come from the assets' dimension parents
 * (table AssetDimensionParents, written with the assets).
 */
package com.openmarket.xcelerate.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.util.TableRow;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.mda.Dimension;
import com.ralbevex.mda.DimensionFilterInstance;
import com.ralbevex.mda.DimensionableAssetInstance;
import com.ralbevex.mda.DimensionableAssetInstance.DimensionParentRelationship;
import com.ralbevex.mda.DimensionableAssetManager;

import COM.FutureTense.CS.Context;
import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class DimensionableAssetManagerImpl implements DimensionableAssetManager {
	private final ICS ics;

	public DimensionableAssetManagerImpl(ICS ics) {
		this.ics = ics;
	}

	public Collection<AssetId> getRelatives(AssetId parent, DimensionFilterInstance filter) {
		return getRelatives(parent, filter, null);
	}

	/**
	 * The asset and the assets whose parent it is in that relationship (dimension group; any when
	 * null), children by id; the filter, when given, narrows them.
	 */
	public Collection<AssetId> getRelatives(AssetId parent, DimensionFilterInstance filter, String relationship) {
		List<AssetId> ids = new ArrayList<AssetId>();
		ids.add(parent);
		try {
			RowList r = Database.query("SELECT assettype, assetid FROM AssetDimensionParents WHERE parenttype=? AND parentid=?"
					+ (relationship == null ? "" : " AND dimgroup=?") + " ORDER BY assetid",
					relationship == null ? new Object[] { parent.getType(), parent.getId() }
							: new Object[] { parent.getType(), parent.getId(), relationship });
			for (int i = 0; i < r.numRows(); i++)
				ids.add(new AssetIdImpl(RowList.text(r.getCell(0, i)), ((Number) r.getCell(1, i)).longValue()));
		} catch (SQLException e) {
			TableRow.fail(ics, Context.ERR_FAILED, e.getMessage());
		}
		return filter == null ? ids : filter.filterAssets(ids);
	}

	/** The asset's relative up that relationship: its parent in the dimension group, or null. */
	public AssetId getRelative(AssetId asset, String relationship) {
		DimensionParentRelationship p = getParent(asset, relationship);
		return p == null ? null : p.getParent();
	}

	/** The asset's dimensions; none for an asset that does not exist. */
	public Collection<Dimension> getDimensionsForAsset(AssetId asset) {
		DimensionableAssetInstance a = loadDimensionableAsset(asset);
		return a == null ? new ArrayList<Dimension>() : a.getDimensions();
	}

	/** Replaces the child's parent relationship oldParent (none when null) by newParent (none when null). */
	public void resetParent(AssetId child, DimensionParentRelationship oldParent, DimensionParentRelationship newParent) {
		try {
			if (oldParent != null)
				Database.update("DELETE FROM AssetDimensionParents WHERE assettype=? AND assetid=? AND dimgroup=?"
						+ " AND parenttype=? AND parentid=?", child.getType(), child.getId(), oldParent.getGroup(),
						oldParent.getParent().getType(), oldParent.getParent().getId());
			if (newParent != null)
				Database.update("INSERT INTO AssetDimensionParents (assettype, assetid, dimgroup, parenttype, parentid)"
						+ " VALUES (?,?,?,?,?)", child.getType(), child.getId(), newParent.getGroup(),
						newParent.getParent().getType(), newParent.getParent().getId());
		} catch (SQLException e) {
			TableRow.fail(ics, Context.ERR_FAILED, e.getMessage());
		}
	}

	/** The child's parent relationships; none for an asset that does not exist. */
	public Collection<DimensionParentRelationship> getParents(AssetId child) {
		DimensionableAssetInstance a = loadDimensionableAsset(child);
		return a == null ? new ArrayList<DimensionParentRelationship>() : a.getDimensionableAssetParents();
	}

	/** The child's parent relationship in that dimension group, or null. */
	public DimensionParentRelationship getParent(AssetId child, String group) {
		for (DimensionParentRelationship p : getParents(child))
			if (p.getGroup().equals(group))
				return p;
		return null;
	}

	public List<DimensionableAssetInstance> loadDimensionableAssets(Collection<AssetId> assetIds) {
		List<DimensionableAssetInstance> ret = new ArrayList<DimensionableAssetInstance>();
		for (AssetId id : assetIds)
			ret.add(loadDimensionableAsset(id));
		return ret;
	}

	/** The asset, or null when there is none. */
	public DimensionableAssetInstance loadDimensionableAsset(AssetId assetId) {
		return Asset.load(ics, assetId.getType(), assetId.getId());
	}
}
