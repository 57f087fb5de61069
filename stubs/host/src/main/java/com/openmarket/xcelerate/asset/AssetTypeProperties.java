/*
 * Part of the host stand-in (an unnamed host class): the flags of an asset type. Core, subtypes,
 * unique names and preview come from table AssetTypeProperties; an AssetMaker type is one whose
 * logic is AMAsset, a flex type one registered as a flex asset or parent type.
 */
package com.openmarket.xcelerate.asset;

import java.sql.SQLException;

import com.openmarket.assetmaker.asset.AMAsset;
import com.openmarket.xcelerate.interfaces.IAssetTypeProperties;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;

public class AssetTypeProperties implements IAssetTypeProperties {
	private final RowList row;

	private AssetTypeProperties(RowList row) {
		this.row = row;
	}

	/** The flags of the type, or null for an unknown type. */
	public static AssetTypeProperties of(String type) throws SQLException {
		RowList r = Database.query("SELECT t.logic, p.coretype, p.subtypes, p.uniquename, p.preview,"
				+ " (SELECT COUNT(*) FROM FlexAssetTypes f WHERE f.assettype=t.assettype)"
				+ " + (SELECT COUNT(*) FROM FlexGroupTypes g WHERE g.assettype=t.assettype) AS flex"
				+ " FROM AssetType t LEFT JOIN AssetTypeProperties p ON p.assettype=t.assettype WHERE t.assettype=?", type);
		return r.hasData() ? new AssetTypeProperties(r) : null;
	}

	private boolean flag(String column) {
		try {
			return "T".equals(row.getValue(column));
		} catch (NoSuchFieldException e) {
			return false;
		}
	}

	public boolean IsCoreAssetType() {
		return flag("coretype");
	}

	public boolean IsAssetMakerAsset() {
		try {
			return AMAsset.class.getName().equals(row.getValue("logic"));
		} catch (NoSuchFieldException e) {
			return false;
		}
	}

	public boolean CanAddSubtypes() {
		return flag("subtypes");
	}

	public boolean IsFlexAsset() {
		try {
			return !"0".equals(row.getValue("flex"));
		} catch (NoSuchFieldException e) {
			return false;
		}
	}

	public boolean NameMustBeUnique() {
		return flag("uniquename");
	}

	public boolean CanPreview() {
		return flag("preview");
	}
}
