/*
 * Part of the host stand-in (an unnamed host class): the manager of the Page type, not a flex
 * manager. A Page's attributes are the special ones of every asset (see TypeTables), its
 * columns, the PageAttribute attributes of its page definition (see FlexFamily) and its place in
 * the site plan: SPTParent, SPTRank, SPTNCode.
 */
package com.openmarket.gator.page;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.openmarket.assetframework.complexasset.ComplexAssetManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.gator.common.FlexFamily;
import com.openmarket.xcelerate.util.TypeTables;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

import COM.FutureTense.Interfaces.ICS;

public class PageManager extends ComplexAssetManager {
	public PageManager(ICS ics, String type) {
		super(ics, type);
	}

	@Override
	public List<AttributeDef> getAttributeDefs(String subtype) throws AssetException {
		List<AttributeDef> defs = new ArrayList<AttributeDef>(TypeTables.specialDefs());
		defs.addAll(super.getAttributeDefs(subtype));
		try {
			defs.addAll(FlexFamily.attributeDefs(type, subtype));
		} catch (SQLException e) {
			throw new AssetException(e);
		}
		defs.add(FlexFamily.special("SPTParent", AttributeTypeEnum.ASSET));
		defs.add(FlexFamily.special("SPTRank", AttributeTypeEnum.INT));
		defs.add(FlexFamily.special("SPTNCode", AttributeTypeEnum.STRING));
		return defs;
	}

	/** The name of the Page's page definition, or null. */
	@Override
	public String getSubtypeOfAsset(String assetId) throws AssetException {
		try {
			return FlexFamily.subtypeOf(type, Long.parseLong(assetId));
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}
}
