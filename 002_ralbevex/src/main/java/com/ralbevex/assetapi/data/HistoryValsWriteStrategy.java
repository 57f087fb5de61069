/*
 * Rebuilds a HistoryVals datum's fields from the Fields attribute. The numeric asset ids are
 * written as rows of a one-column ListObject, which replaces the datum's field list.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.basic.listobject.ListObject;
import com.openmarket.gator.historydatums.HistoryDatumInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class HistoryValsWriteStrategy extends AbstractSpecialAssetTypeWriteStrategy {
	private static List<String> thisSpecialAttributes = Arrays.asList("Fields");

	public HistoryValsWriteStrategy(ICS ics) {
		super(ics);
	}

	@Override
	protected List<String> _getSpecialAttributes() {
		return thisSpecialAttributes;
	}

	@Override
	protected void _populateSpecialAttributes(IAsset instance, AssetData data) throws AssetAccessException {
		_populateArguments((HistoryDatumInstance) instance, data);

	}

	@SuppressWarnings("unchecked")
	private void _populateArguments(HistoryDatumInstance instance, AssetData data) {
		if (null != data) {
			// The ListObject is built even when Fields is absent, so an empty list is written and
			// any earlier fields are removed.
			ListObject object = new ListObject();

			object.setColumns("assetid");

			AttributeData lvData = data.getAttributeData("Fields");
			if (lvData != null) {

				List<Map<String, AttributeData>> lists = (List<Map<String, AttributeData>>) lvData.getData();

				for (Map<String, AttributeData> l : lists) {
					AssetId aid = (AssetId) l.get("assetid").getData();

					// Only the numeric id is stored as a string; the asset type is dropped. For
					// example, HFields:42 becomes "42".
					String value = String.valueOf(aid.getId());

					object.startNewRow();
					object.setColumnValue("assetid", value);
				}
			}
			// A NoSuchFieldException is swallowed, and the datum keeps whatever fields it had
			// before.
			try {
				instance.setFields(object.getList());
			} catch (NoSuchFieldException e) {
				// ok to not set values in case of a bad read of the list.
			}
		}
	}
}
