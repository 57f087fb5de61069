/*
 * Adds two ScalarVals special attributes to asset data: the list of constraint values, and the
 * attrname field as an asset id. The base class calls retrieveSpecialAttributes with the requested
 * names. Both helpers act only when the loaded asset is a ScalarDatumInstance, and they read their
 * definitions from the inherited _def.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.Utilities;

import com.ralbevex.assetapi.def.AttributeDef;
import com.openmarket.gator.scalardatums.ScalarDatumInstance;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read and include Scalar values attribute data.
 */
final class ScalarValsReadStrategy extends AbstractSpecialAssetReadStrategy
		implements AssetDataReadStrategy {
	
	private static List<String> thisSpecialAttributes = Arrays.asList("Values", "attrname");
	/**
	 * @param ics
	 *            CallInterface for FutureTense.
	 */
	public ScalarValsReadStrategy(ICS ics) {
		super(ics, "ScalarVals", thisSpecialAttributes);
	}

	@Override
	protected void retrieveSpecialAttributes(MutableAssetData data,
			IAsset asset, List<String> attributeNames) {
		// A null name list requests both attributes.
		if (null == attributeNames || attributeNames.contains("Values"))
			_getArguments(data, asset);
		if (null == attributeNames || attributeNames.contains("attrname"))
			_getAttrName(data, asset);
	}
	
	private void _getAttrName(MutableAssetData data, IAsset asset){
		ScalarDatumInstance scalarDatum = null;
		if (asset instanceof ScalarDatumInstance) {
			scalarDatum = (ScalarDatumInstance) asset;
			String att = scalarDatum.get("attrname");
			// The attrname field holds a numeric id; for example "42" becomes the asset id
			// ScalarVals:42, and a non-numeric value throws NumberFormatException. A value that
			// fails goodString adds no attribute.
			if(Utilities.goodString(att)){
				AssetId aid = new AssetIdImpl("ScalarVals", Long.parseLong(att));
				AttributeDef aDef = _findAttributeDef("ScalarVals", _def.getAttributeDefs(), "attrname");
				AttributeData d = new AttributeDataImpl(aDef,aDef.getName(),aDef.getType(),aid);
				data.addAttributeData(d);		
		
			}
		}
	}
	
	private void _getArguments(MutableAssetData data, IAsset asset) {
		ScalarDatumInstance scalarDatum = null;
		if (asset instanceof ScalarDatumInstance) {
			scalarDatum = (ScalarDatumInstance) asset;
			IList lists =  scalarDatum.getConstraintValues();
			List<Map<String, AttributeData>> mList = new ArrayList<Map<String, AttributeData>>();
			AttributeDef aDef = _findAttributeDef("ScalarVals", _def.getAttributeDefs(), "Values");
			AttributeDef valueDef = aDef.getProperties().getDataMap().get("value");
			// With no constraint rows the attribute is still added, holding an empty list.
			if (null != lists && lists.hasData()) {
				for (int i =1; i <=lists.numRows(); i++) {
					try {
						// Rows are numbered from 1; a row lacking a value column is logged and
						// skipped, and the other rows are kept.
						lists.moveTo(i) ;
						Map<String, AttributeData> m = new HashMap<String, AttributeData>();
						String value = lists.getValue("value");
						m.put(valueDef.getName(), new AttributeDataImpl(valueDef, valueDef.getName(),valueDef.getType(), value));
						mList.add(m);
					} catch (NoSuchFieldException e) {
						_logger.error(e);
					}
				}
			}
			AttributeData d = new AttributeDataImpl(aDef, aDef.getName(),aDef.getType(), mList);
			data.addAttributeData(d);		
		}
	}	
}
