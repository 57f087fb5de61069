/*
 * Stand-in for the host class com.openmarket.assetframework.assettypemanager.AssetTypeManager: the
 * manager class recorded for each asset type (table AssetTypeManagers, written by setAsset); a
 * complex type with none recorded has the plain ComplexAssetManager.
 */
package com.openmarket.assetframework.assettypemanager;

import java.sql.SQLException;

import com.openmarket.assetframework.complexasset.ComplexAssetManager;
import com.openmarket.assetframework.interfaces.IAssetManager;
import com.openmarket.assetframework.interfaces.IAssetTypeManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.asset.AssetType;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class AssetTypeManager implements IAssetTypeManager {
	private final ICS ics;

	public AssetTypeManager(ICS ics) {
		this.ics = ics;
	}

	public IAssetManager locateAssetManager(String assetType) throws AssetException {
		try {
			RowList r = Database.query("SELECT classname FROM AssetTypeManagers WHERE assettype=?", assetType);
			if (r.hasData())
				return (IAssetManager) Class.forName(RowList.text(r.getCell(0, 0)))
						.getConstructor(ICS.class, String.class).newInstance(ics, assetType);
			return AssetType.Load(ics, assetType) == null ? null : new ComplexAssetManager(ics, assetType);
		} catch (SQLException | ReflectiveOperationException e) {
			throw new AssetException("no manager for " + assetType, e);
		}
	}

	/** Records the manager class (and category) of a type. */
	public void setAsset(String assetType, String className, String category) throws AssetException {
		try {
			Database.update("MERGE INTO AssetTypeManagers (assettype, classname, category) KEY (assettype) VALUES (?,?,?)",
					assetType, className, category);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}
}
