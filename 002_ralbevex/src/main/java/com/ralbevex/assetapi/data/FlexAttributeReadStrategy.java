/*
 * Reads the two special fields of a flex attribute asset, its argument pairs and its asset
 * subtypes, into MutableAssetData. The inherited strategy is given the names in
 * allFlexAttributeAttributes. retrieveSpecialAttributes fills only the requested ones and treats a
 * null name list as a request for both.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.openmarket.gator.attributes.AttributeInstance;
import com.openmarket.gator.interfaces.IAttributeInstance;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.ISubtypeList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A special read strategy to read in the attribute variables. This class is a
 * special purpose class for extending and generating the Arguments and the
 * Subtype attributes. <p> This should not be used directly. Special
 * attributes:
 * <li>Arguments</li>
 * <li>assetsubtypename</li>
 */
public class FlexAttributeReadStrategy extends AbstractSpecialAssetReadStrategy
		implements AssetDataReadStrategy {
	/**
	 * Names of the special attributes handled here; Arrays.asList gives a fixed-size list, so
	 * entries can be replaced but not added or removed.
	 */
	public static List<String> allFlexAttributeAttributes = Arrays.asList(
			"Arguments", "assetsubtypename");

	private String assettype;

	/**
	 * Minimal Constructor
	 * 
	 * @param ics
	 * @param assettype
	 *            the type of asset

	 */
	public FlexAttributeReadStrategy(final ICS ics, final String assettype) {
		super(ics, assettype, allFlexAttributeAttributes);
		this.assettype = assettype;
	}

	@Override
	protected void retrieveSpecialAttributes(final MutableAssetData data,
			final IAsset asset, final List<String> attributeNames) {
		if (null == attributeNames || attributeNames.contains("Arguments")) {
			this._getArguments(data, asset);
		}
		if (null == attributeNames
				|| attributeNames.contains("assetsubtypename")) {
			this._getAssetSubtype(data, asset);
		}
	}

	private void _getAssetSubtype(final MutableAssetData data,
			final IAsset instance) {

		final AttributeInstance asset = (AttributeInstance) instance;
		final ISubtypeList subtypeList = asset.getSubtypes();
		final AttributeDef aDef = this._findAttributeDef(this.assettype, this._def
				.getAttributeDefs(), "assetsubtypename");
		final List<String> subtypes = new ArrayList<String>();
		// A null subtype list or null array gives an empty list, so the subtype attribute is added
		// in every case, possibly with no values.
		if (null != subtypeList && null != subtypeList.getAllSubtypes()) {
			subtypes.addAll(Arrays.asList(subtypeList.getAllSubtypes()));
		}
		final AttributeData attributeData = new AttributeDataImpl(aDef,
				"assetsubtypename", AttributeTypeEnum.STRING, subtypes);
		data.addAttributeData(attributeData);
	}

	private void _getArguments(final MutableAssetData data, final IAsset instance) {
		final IAttributeInstance asset = (IAttributeInstance) instance;
		final IList lists = asset.getArguments();
		final List<Map<String, AttributeData>> mList = new ArrayList<Map<String, AttributeData>>();
		final AttributeDef aDef = this._findAttributeDef(this.assettype, this._def
				.getAttributeDefs(), "Arguments");
		final AttributeDef nameDef = aDef.getProperties()
				.getDataMap().get("name");
		final AttributeDef valueDef = aDef.getProperties()
				.getDataMap().get("value");

		if (null != lists && lists.hasData()) {
			// IList rows are numbered from 1. Each row's value column is taken as the argument
			// name, and the argument's value is then fetched from the asset by that name; the pair
			// becomes a map keyed by the names of the name and value sub-definitions.
			for (int i = 1; i <= lists.numRows(); i++) {
				try {
					lists.moveTo(i);
					final Map<String, AttributeData> m = new HashMap<String, AttributeData>();
					final String name = lists.getValue("value");
					m.put(nameDef.getName(), new AttributeDataImpl(nameDef,
							nameDef.getName(), nameDef.getType(), name));
					m.put(valueDef.getName(), new AttributeDataImpl(valueDef,
							valueDef.getName(), valueDef.getType(), asset
									.getArgument(name)));
					mList.add(m);
				} catch (final NoSuchFieldException e) {
					this._logger.error(e);
				}
			}
		}

		// The LIST attribute is added even when there are no rows, then carrying an empty list.
		final AttributeData d = new AttributeDataImpl(data.getAssetId()
				.getType(), null, aDef.getName(), AttributeTypeEnum.LIST, mList);
		data.addAttributeData(d);
	}
}
