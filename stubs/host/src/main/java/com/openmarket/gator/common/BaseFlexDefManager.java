/*
 * Stand-in for the host class com.openmarket.gator.common.BaseFlexDefManager: the manager of a
 * flex definition, flex parent definition or page definition type. Beside its columns, its assets
 * have the lists Attributes, Groups (when the family has parents) and Filters.
 */
package com.openmarket.gator.common;

import java.sql.SQLException;
import java.util.List;

import com.openmarket.assetframework.complexasset.ComplexAssetManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.asset.AttributeDefImpl;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

import COM.FutureTense.Interfaces.ICS;

public class BaseFlexDefManager extends ComplexAssetManager {
	public BaseFlexDefManager(ICS ics, String type) {
		super(ics, type);
	}

	/**
	 * The columns, then Attributes (rows of assetid, required, ordinal), Groups (assetid, required,
	 * multiple, ordinal) and Filters (an array of structs Filters: filter, ordinal).
	 */
	@Override
	public List<AttributeDef> getAttributeDefs(String subtype) throws AssetException {
		List<AttributeDef> defs = super.getAttributeDefs(subtype);
		defs.add(listing("Attributes", false));
		if (getGroupType() != null)
			defs.add(listing("Groups", true));
		AttributeDefImpl filter = FlexFamily.special("Filters", AttributeTypeEnum.STRUCT);
		filter.getProperties().setFilter(FlexFamily.special("filter", AttributeTypeEnum.ASSET));
		filter.getProperties().setOrdinal(FlexFamily.special("ordinal", AttributeTypeEnum.INT));
		defs.add(FlexFamily.special("Filters", AttributeTypeEnum.ARRAY, filter));
		return defs;
	}

	/** A definition's list of items (Attributes, Groups): rows of assetid, required, multiple (when asked), ordinal. */
	private static AttributeDefImpl listing(String name, boolean multiple) {
		AttributeDefImpl d = FlexFamily.special(name, AttributeTypeEnum.LIST);
		d.getProperties().setAssetid(FlexFamily.special("assetid", AttributeTypeEnum.ASSET));
		d.getProperties().setRequired(FlexFamily.special("required", AttributeTypeEnum.STRING));
		if (multiple)
			d.getProperties().setMultiple(FlexFamily.special("multiple", AttributeTypeEnum.STRING));
		d.getProperties().setOrdinal(FlexFamily.special("ordinal", AttributeTypeEnum.INT));
		return d;
	}

	/** The id of the definition of that name. */
	public String loadType(String name) throws AssetException {
		return locate(name);
	}

	/** The name of the definition with that id, or null. */
	public String loadName(String id) throws AssetException {
		try {
			return FlexFamily.one("SELECT name FROM " + type + " WHERE id=?", Long.valueOf(id));
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	public String getAttributeType() throws AssetException {
		try {
			return FlexFamily.attributeType(type);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** The type of the definitions' parent definitions (Groups): the family's parent definition type, or null. */
	public String getGroupType() throws AssetException {
		try {
			return FlexFamily.one("SELECT assettemplate FROM FlexTemplateTypes WHERE assettype=? UNION ALL SELECT assettype"
					+ " FROM FlexGroupTemplateTypes WHERE assettype=?", type, type);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	public String getFilterType() throws AssetException {
		try {
			return FlexFamily.filterType(type);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}
}
