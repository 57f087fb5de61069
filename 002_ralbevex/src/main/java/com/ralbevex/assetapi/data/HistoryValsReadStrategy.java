/*
 * Reads the Fields attribute of a HistoryVals datum from its fields IList, which has an assetid
 * column. Each row becomes a map holding an HFields asset id under "assetid", and all rows
 * together form a LIST attribute. An asset that is not a HistoryDatumInstance adds nothing.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.openmarket.gator.historydatums.HistoryDatumInstance;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Treat HistoryVals specially, the Fields attribute is actually stored
 * in an IList object from assetframework. The Fields attribute is
 * delegated by HistoryVals Asset Definition.
 * 
 * @see com.openmarket.gator.historydatums.HistoryDatumInstance
 */
final class HistoryValsReadStrategy extends AbstractSpecialAssetReadStrategy
		implements AssetDataReadStrategy {

	private static List<String> thisSpecialAttributes = Arrays.asList("Fields");

	public HistoryValsReadStrategy(ICS ics) {
		super(ics, "HistoryVals", thisSpecialAttributes);
	}

	@Override
	protected void retrieveSpecialAttributes(MutableAssetData data,
			IAsset asset, List<String> attributeNames) {
		// A null name list means that every attribute is wanted.
		if (null == attributeNames || attributeNames.contains("Fields")) {
			_getArguments(data, asset);
		}
	}

	private void _getArguments(MutableAssetData data, IAsset asset) {
		HistoryDatumInstance datum = null;
		if (asset instanceof HistoryDatumInstance) {
			AttributeDef aDef = _findAttributeDef("HistoryVals", _def
					.getAttributeDefs(), "Fields");
			// This definition types each entry's "assetid" value.
			AttributeDef valueDef=aDef.getProperties().getDataMap().get("assetid");
			
			
			datum = (HistoryDatumInstance) asset;
			IList lists = datum.getFields();

			// getting field def of HistoryVals
			AttributeDef adef = _findAttributeDef("HistoryVals", _def
					.getAttributeDefs(), "Fields");
			AttributeDef assetidDef = adef.getProperties().getDataMap().get(
					"assetid");

			List<Map<String, AttributeData>> mList = new ArrayList<Map<String, AttributeData>>();

			// A null or empty IList still leads to an empty Fields list being added below.
			if (null != lists && lists.hasData()) {
				// IList rows are 1-based, and moveTo must run before getValue reads the current
				// row.
				for (int i = 1; i <= lists.numRows(); i++) {

					try {
						lists.moveTo(i);
						Map<String, AttributeData> m = new HashMap<String, AttributeData>();
						// A missing column is logged and the row is skipped. A non-numeric value
						// raises NumberFormatException, which this catch does not handle.
						Long id = Long.parseLong(lists.getValue("assetid"));

						m.put("assetid", new AttributeDataImpl(valueDef,
								valueDef.getName(), valueDef.getType(),
								new AssetIdImpl("HFields", id.longValue())));
						mList.add(m);

					} catch (NoSuchFieldException e) {
						_logger.error(e);
					}
				}
			}
			// The list is typed by the asset's own type with a null definition.
			AttributeData d = new AttributeDataImpl(
					data.getAssetId().getType(), null, "Fields",
					AttributeTypeEnum.LIST, mList);
			data.addAttributeData(d);
		}
	}
}
