/*
 * Stand-in for the host class com.openmarket.gator.flexfilters.FlexFilterManager: the manager of
 * a flex filter type. Beside its columns, its assets have arguments (an array of structs
 * Arguments: name, value).
 */
package com.openmarket.gator.flexfilters;

import java.util.List;

import com.openmarket.assetframework.complexasset.ComplexAssetManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.gator.common.FlexFamily;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

import COM.FutureTense.Interfaces.ICS;

public class FlexFilterManager extends ComplexAssetManager {
	public FlexFilterManager(ICS ics, String type) {
		super(ics, type);
	}

	@Override
	public List<AttributeDef> getAttributeDefs(String subtype) throws AssetException {
		List<AttributeDef> defs = super.getAttributeDefs(subtype);
		defs.add(FlexFamily.special("arguments", AttributeTypeEnum.ARRAY,
				FlexFamily.argumentsDef(AttributeTypeEnum.STRUCT)));
		return defs;
	}
}
