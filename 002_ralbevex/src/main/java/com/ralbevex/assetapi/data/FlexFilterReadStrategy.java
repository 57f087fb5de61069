/*
 * Reads a flex filter asset's argument rows into one ARRAY attribute of name/value structs.
 * _getArguments takes the struct definition from the "arguments" definition's data map. It uses
 * the struct's name and value field definitions both as IList column names and as map keys, so
 * renaming a field in the definition changes which columns are read.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.openmarket.gator.interfaces.IFlexFilterInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Reads the arguments list of a flex filter asset.
 * 
 */
public class FlexFilterReadStrategy  extends AbstractSpecialAssetReadStrategy implements AssetDataReadStrategy {
	private static List<String> thisSpecialAttributes = Arrays.asList(new String[] {"arguments"});
	// asset type used to look up the attribute definitions
 	private String assettype;
	public FlexFilterReadStrategy(
			final ICS ics,
			final String assettype) {
		super(ics, assettype, thisSpecialAttributes);
		this.assettype = assettype;
	}
	@Override
	protected void retrieveSpecialAttributes(final MutableAssetData data, final IAsset asset, final List<String> attributeNames) {
		// if attribute list not provided then return all available data
		// if provided and contains the specific attributes return it
		if (null == attributeNames || attributeNames.contains("arguments") ) {
			_getArguments(data, asset);
		}
	}
	
	private void _getArguments(final MutableAssetData data, IAsset asset) {
		IFlexFilterInstance instance = (IFlexFilterInstance)asset;
		IList lists = instance.getArguments();
		List<AttributeData> mList = new ArrayList<AttributeData>();
		AttributeDef aDef = _findAttributeDef(this.assettype, _def.getAttributeDefs(), "arguments");
		// each argument is a struct
		AttributeDef structDef = aDef.getProperties().getDataMap().get("Arguments");
		// fields of the argument struct
		AttributeDef nameDef = structDef.getProperties().getDataMap().get("name");
		AttributeDef valueDef = structDef.getProperties().getDataMap().get("value");
		// A null or empty list skips the loop, but an empty ARRAY is still added below.
		if (null != lists && lists.hasData()) {
			// Rows are 1-based, and moveTo(i) selects the row that getValue reads.
			for (int i = 1; i <= lists.numRows(); i++) {
				try {
					lists.moveTo(i);
					Map<String,AttributeData> m = new HashMap<String,AttributeData>();
					String name=lists.getValue(nameDef.getName());
					String value=lists.getValue(valueDef.getName());
					m.put(nameDef.getName(),	 new AttributeDataImpl(nameDef, nameDef.getName(), nameDef.getType(), name));
					m.put(valueDef.getName(), new AttributeDataImpl(valueDef, valueDef.getName(), valueDef.getType(), value));
					mList.add(new AttributeDataImpl(structDef, structDef.getName(), structDef.getType(), m));
				} catch (NoSuchFieldException e) {
					_logger.error(e);
				} 
			}
		}
		// Named after aDef, the outer arguments definition.
		AttributeData d = new AttributeDataImpl(data.getAssetId().getType(), null, aDef.getName(), AttributeTypeEnum.ARRAY, mList);
		data.addAttributeData(d);
	}
}
