/*
 * Stand-in for the host class com.openmarket.gator.attributes.AttributeManager: the manager of a
 * flex attribute type. Beside its columns, its assets have Arguments (rows of name, value) and
 * assetsubtypename (the subtypes they take); an asset's editor is the XML in its column editor.
 */
package com.openmarket.gator.attributes;

import java.sql.SQLException;
import java.util.List;

import com.openmarket.assetframework.complexasset.ComplexAssetManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.gator.common.FlexFamily;
import com.openmarket.gator.interfaces.IAttributeManager;
import com.openmarket.gator.interfaces.IPresentationObject;
import com.openmarket.xcelerate.asset.SpecialAttributeDefs;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties.ValueCount;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class AttributeManager extends ComplexAssetManager implements IAttributeManager {
	public AttributeManager(ICS ics, String type) {
		super(ics, type);
	}

	@Override
	public List<AttributeDef> getAttributeDefs(String subtype) throws AssetException {
		List<AttributeDef> defs = super.getAttributeDefs(subtype);
		defs.add(FlexFamily.argumentsDef(AttributeTypeEnum.LIST));
		defs.add(SpecialAttributeDefs.meta("assetsubtypename", AttributeTypeEnum.STRING, ValueCount.MULTI));
		return defs;
	}

	/** The attribute's editor (column editor), or null when it has none. */
	public IPresentationObject getPresentationObject(String attributeId) throws AssetException {
		try {
			RowList r = Database.query("SELECT editor FROM " + type + " WHERE id=?", Long.valueOf(attributeId));
			String xml = r.hasData() ? (String) r.getCell(0, 0) : null;
			return xml == null || xml.isEmpty() ? null : new PresentationObject(xml);
		} catch (SQLException e) {
			throw new AssetException(e);
		} catch (Exception e) {
			throw new AssetException("editor of " + type + ":" + attributeId + ": " + e.getMessage(), e);
		}
	}
}
