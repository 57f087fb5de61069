/*
 * Stand-in for the host class com.openmarket.gator.flexfilters.FlexFilterManager: the manager of
 * a flex filter type. Beside its columns, its assets have arguments (an array of structs
 * Arguments: name, value).
 */
package com.openmarket.gator.flexfilters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.openmarket.assetframework.complexasset.ComplexAssetManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.gator.common.FlexFamily;
import com.openmarket.xcelerate.asset.AttributeDefImpl;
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
		AttributeDefImpl argument = FlexFamily.special("Arguments", AttributeTypeEnum.STRUCT);
		Map<String, AttributeDef> fields = new HashMap<String, AttributeDef>();
		fields.put("name", FlexFamily.special("name", AttributeTypeEnum.STRING));
		fields.put("value", FlexFamily.special("value", AttributeTypeEnum.STRING));
		argument.getProperties().setDataMap(fields);
		AttributeDefImpl arguments = FlexFamily.special("arguments", AttributeTypeEnum.ARRAY);
		Map<String, AttributeDef> struct = new HashMap<String, AttributeDef>();
		struct.put("Arguments", argument);
		arguments.getProperties().setDataMap(struct);
		defs.add(arguments);
		return defs;
	}
}
