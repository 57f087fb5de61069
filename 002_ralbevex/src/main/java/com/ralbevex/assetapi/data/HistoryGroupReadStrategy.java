/*
 * Reads the eg_attrs attribute of a HistoryGroup asset from the group's attribute ids. The result
 * is a LIST of one-entry maps, each holding a HistoryAttr asset id under "attrid". The base class
 * is given the type name and the handled attribute, and it calls retrieveSpecialAttributes, where
 * a null name list means that every attribute is wanted.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.engage.data.impl.HistoryGroupDefInstance;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Treat HistoryGroup specially, the eg_attrs attribute is actually stored as a
 * list of attribute ids on the group instance. The eg_attrs attribute is
 * delegated to by the HistoryGroup Asset Definition.
 */
public class HistoryGroupReadStrategy extends
		AbstractSpecialAssetReadStrategy {
	private static final List<String> thisSpecialAttributes = Arrays
			.asList(new String[] { "eg_attrs" });

	public HistoryGroupReadStrategy(ICS ics) {
		super(ics, "HistoryGroup", thisSpecialAttributes);
	}

	@Override
	protected void retrieveSpecialAttributes(MutableAssetData data,
			IAsset asset, List<String> attributeNames)
			throws AssetAccessException {
		if (null == attributeNames || attributeNames.contains("eg_attrs")) {
			_getAttributeIds(data, asset);
		}
	}

	private void _getAttributeIds(MutableAssetData data, IAsset asset) {

		// This cast throws ClassCastException for any other asset class. A null asset passes the
		// cast and is then caught by the null check below.
		HistoryGroupDefInstance group = (HistoryGroupDefInstance) asset;
		AttributeDef aDef = _findAttributeDef("HistoryGroup", _def
				.getAttributeDefs(), "eg_attrs");

		AttributeDef assetIdDef = aDef.getProperties().getDataMap().get(
				"attrid");
		// If the group or either definition is missing, nothing is added, so eg_attrs stays absent
		// from data.
		if (null != group && aDef != null && assetIdDef != null) {
			List<Map<String, AttributeData>> mList = new ArrayList<Map<String, AttributeData>>();
			// For example, attribute ids [5, 9] give two maps in iteration order: attrid to
			// HistoryAttr:5, then attrid to HistoryAttr:9.
			for (Long attrId : group.getAttrIds()) {
				AttributeData assetIdData = new AttributeDataImpl(assetIdDef,
						assetIdDef.getName(), assetIdDef.getType(),
						new AssetIdImpl("HistoryAttr", attrId.longValue()));
				Map<String, AttributeData> mMap = new HashMap<String, AttributeData>();
				mMap.put("attrid", assetIdData);
				mList.add(mMap);
			}
			// The list is typed by the asset's own type with a null definition, unlike the
			// entries, which carry assetIdDef.
			AttributeData d = new AttributeDataImpl(data.getAssetId().getType(),
					null, "eg_attrs", AttributeTypeEnum.LIST, mList);
			data.addAttributeData(d);
		}
		
	}
}
