/*
 * Copies two special attributes from AssetData onto a ScalarDatumInstance during a write. The
 * "Values" rows become the instance's constraint values, and the "attrname" asset reference is
 * stored as its numeric id string. The base write strategy gets the names from
 * _getSpecialAttributes and then calls _populateSpecialAttributes, which casts the asset to
 * ScalarDatumInstance before filling it.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.basic.listobject.ListObject;
import com.openmarket.gator.scalardatums.ScalarDatumInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class ScalarValsWriteStrategy extends AbstractSpecialAssetTypeWriteStrategy {
	
	private static List<String> thisSpecialAttributes = Arrays.asList("Values", "attrname");
	
	
	public ScalarValsWriteStrategy(ICS ics) {
		super(ics);
	}

	@Override
	protected List<String> _getSpecialAttributes() {
		return thisSpecialAttributes;
	}

	@Override
	protected void _populateSpecialAttributes(IAsset ret, AssetData data)
			throws AssetAccessException {
		_populateArguments((ScalarDatumInstance)ret, data);
		_populateAttrname((ScalarDatumInstance)ret, data);
 		
	}


	private void _populateAttrname(ScalarDatumInstance instance, AssetData data) throws AssetAccessException {
		if (null != data) {
			AttributeData attrData = data.getAttributeData("attrname");
			if (attrData != null) {
				// A null reference stores null; otherwise the AssetId's numeric id is stored as
				// text, e.g. id 123 becomes "123".
				String id = attrData.getData() == null? null: String.valueOf(((AssetId)attrData.getData()).getId());
				instance.set("attrname", id);
			}
		}
	}

	private void _populateArguments(ScalarDatumInstance instance, AssetData data) throws AssetAccessException {
		if (null != data) {
			// The list is built even when "Values" is absent, so setConstraintValues then gets an
			// empty one-column list.
			ListObject list = new ListObject();
			list.setColumns("value");
			AttributeData valuesData = data.getAttributeData("Values");
			if (valuesData != null) {
				List<Map<String, AttributeData>> rows = data.getAttributeData("Values").getDataAsList();
				for (Map<String, AttributeData> row : rows) {
					// Each row must hold a "value" entry, or getData is called on null and throws
					// NullPointerException.
					String value = (String)row.get("value").getData();
					list.startNewRow();
					list.setColumnValue("value", value);
				}
			}
			try {
				instance.setConstraintValues(list.getList());
			} catch (NoSuchFieldException e) {
				throw new AssetAccessException(e);
			}

		}
	}

}
