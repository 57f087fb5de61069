/*
 * Writes the eg_attrs list back onto a HistoryGroupDefInstance. The group's attribute ids are
 * replaced with the numeric ids found under each entry's "attrid" key.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.engage.data.impl.HistoryGroupDefInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HistoryGroupWriteStrategy extends AbstractSpecialAssetTypeWriteStrategy {
	private static List<String> thisSpecialAttributes = Arrays.asList(new String[] { "eg_attrs" });

	public HistoryGroupWriteStrategy(ICS ics) {
		super(ics);
	}

	@Override
	protected List<String> _getSpecialAttributes() {
		return thisSpecialAttributes;
	}

	@Override
	protected void _populateSpecialAttributes(IAsset instance, AssetData data) throws AssetAccessException {
		_populateAttributeIds((HistoryGroupDefInstance) instance, data);

	}

	private void _populateAttributeIds(HistoryGroupDefInstance group, AssetData data) {
		AttributeData attrsData = data.getAttributeData("eg_attrs");

		// If eg_attrs is absent, the group's ids are left untouched. A present but empty list
		// clears them.
		if (null != group && null != attrsData) {
			List<Map<String, AttributeData>> mList = attrsData.getDataAsList();
			if (null != mList) {
				// This changes the collection returned by getAttrIds in place before adding the
				// new ids.
				group.getAttrIds().clear();

				for (Map<String, AttributeData> mMap : mList) {

					AttributeData assetIdData = mMap.get("attrid");
					AssetId attrId = (AssetId) assetIdData.getData();
					// Entries whose asset id is null are skipped. For the rest, only the numeric
					// id is kept and the asset type is dropped.
					if (null != attrId) {
						group.getAttrIds().add(Long.valueOf(attrId.getId()));
					}
				}
			}
		}
	}

}
