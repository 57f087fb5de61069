/*
 * Stand-in for the host class com.openmarket.gator.interfaces.FlexTypeManagerFactory: the
 * registries of the types of flex families, one table per role: FlexAssetTypes (a flex asset
 * type with its whole family: the row listFamilyFor reads), FlexGroupTypes (parent types),
 * FlexTemplateTypes (definition types), FlexGroupTemplateTypes (parent definition types) and
 * FlexFilterTypes. Column assettemplate names a type's definition type.
 */
package com.openmarket.gator.interfaces;

import java.sql.SQLException;

import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class FlexTypeManagerFactory {
	public static IFlexTemplateTypeManager getFlexTemplateTypeManager(ICS ics) throws AssetException {
		return new TemplateTypes();
	}

	public static IFlexAssetTypeManager getFlexAssetTypeManager(ICS ics) {
		return new AssetTypes();
	}

	public static IFlexGroupTypeManager getFlexGroupTypeManager(ICS ics) throws AssetException {
		return new GroupTypes();
	}

	public static IFlexFilterTypeManager getFlexFilterTypeManager(ICS ics) throws AssetException {
		return (type, attributeType) -> update("INSERT INTO FlexFilterTypes (assettype, assetattr) VALUES (?,?)", type,
				attributeType);
	}

	public static IFlexGroupTemplateTypeManager getFlexGroupTemplateTypeManager(ICS ics) throws AssetException {
		return (type, attributeType, filterType) -> update(
				"INSERT INTO FlexGroupTemplateTypes (assettype, assetattr, assetfilter) VALUES (?,?,?)", type,
				attributeType, filterType);
	}

	static void update(String sql, Object... values) throws AssetException {
		try {
			Database.update(sql, values);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** One column of the row keyed by assettype, or null. */
	static String value(String table, String column, String type) throws AssetException {
		try {
			RowList r = Database.query("SELECT " + column + " FROM " + table + " WHERE assettype=?", type);
			return r.hasData() && r.getCell(0, 0) != null ? RowList.text(r.getCell(0, 0)) : null;
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	static class AssetTypes implements IFlexAssetTypeManager {
		/** The family of a flex asset type or of any other member, one row per flex asset type. */
		public IList listFamilyFor(String type) throws AssetException {
			try {
				return Database.query("SELECT assettype, assetgroup, assettemplate, assetparentdef, assetfilter, assetattr"
						+ " FROM FlexAssetTypes WHERE ? IN (assettype, assetgroup, assettemplate, assetparentdef,"
						+ " assetfilter, assetattr) ORDER BY assettype", type);
			} catch (SQLException e) {
				throw new AssetException(e);
			}
		}

		public String getGroupType(String type) throws AssetException {
			return value("FlexAssetTypes", "assetgroup", type);
		}

		public String getTemplateType(String type) throws AssetException {
			return value("FlexAssetTypes", "assettemplate", type);
		}

		/** Registers a flex asset type; its definition type is the one registered for its parent definition and attribute types. */
		public void add(String type, String parentType, String parentDefType, String attributeType, String filterType)
				throws AssetException {
			update("INSERT INTO FlexAssetTypes (assettype, assettemplate, assetgroup, assetparentdef, assetattr, assetfilter)"
					+ " VALUES (?, (SELECT MAX(assettype) FROM FlexTemplateTypes WHERE assettemplate=? AND assetattr=?),"
					+ " ?, ?, ?, ?)", type, parentDefType, attributeType, parentType, parentDefType, attributeType,
					filterType);
		}
	}

	static class GroupTypes implements IFlexGroupTypeManager {
		public String getTemplateType(String type) throws AssetException {
			return value("FlexGroupTypes", "assettemplate", type);
		}

		public void add(String type, String parentDefType, String attributeType, String filterType)
				throws AssetException {
			update("INSERT INTO FlexGroupTypes (assettype, assettemplate, assetattr, assetfilter) VALUES (?,?,?,?)", type,
					parentDefType, attributeType, filterType);
		}
	}

	static class TemplateTypes implements IFlexTemplateTypeManager {
		/** The parent definition type of a definition type. */
		public String getTemplateType(String type) throws AssetException {
			return value("FlexTemplateTypes", "assettemplate", type);
		}

		public void add(String type, String parentDefType, String attributeType, String filterType)
				throws AssetException {
			update("INSERT INTO FlexTemplateTypes (assettype, assettemplate, assetattr, assetfilter) VALUES (?,?,?,?)",
					type, parentDefType, attributeType, filterType);
		}
	}
}
