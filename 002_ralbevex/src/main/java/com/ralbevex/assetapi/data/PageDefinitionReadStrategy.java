/*
 * Reads the Attributes and Filters of a page definition asset whose type is given at construction.
 * Attribute ids come from the instance's attribute IList, while required and ordinal come from the
 * instance per id; they form a LIST of maps with assetid, required and ordinal. Filters form an
 * ARRAY of struct AttributeData, each wrapping a map of filter id and ordinal. The filter asset
 * type comes from the type's PageDefinitionManager.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.openmarket.assetframework.assettypemanager.AssetTypeManager;
import com.openmarket.gator.page.PageDefinition;
import com.openmarket.gator.page.PageDefinitionManager;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageDefinitionReadStrategy extends AbstractSpecialAssetReadStrategy
        implements AssetDataReadStrategy {

	private static List<String> thisSpecialAttributes = Arrays.asList(
			"Attributes", "Filters");

	/**
	 * This type is used for both definition lookups and for locating the asset manager.
	 */
	private String assettype;

	public PageDefinitionReadStrategy(ICS ics, String assettype) {
		super(ics, assettype, thisSpecialAttributes);
		this.assettype = assettype;
	}

	@Override
	protected void retrieveSpecialAttributes(MutableAssetData data,
			IAsset asset, List<String> attributeNames) {
		// Both lists are always read, whatever attributeNames holds.
		_getAttributes(data, asset);
		_getFilters(data, asset);
	}

	private void _getAttributes(MutableAssetData data, IAsset asset) {
		PageDefinition instance = (PageDefinition) asset;
		IList lists = instance.getAttributeList();

		List<Map<String, AttributeData>> mList = new ArrayList<Map<String, AttributeData>>();

		AttributeDef aDef = _findAttributeDef(assettype, _def
				.getAttributeDefs(), "Attributes");
		AttributeDef assetidDef = aDef.getProperties().getAssetid();
		AttributeDef reqDef = aDef.getProperties().getRequired();

		AttributeDef ordinalDef = aDef.getProperties().getOrdinal();

		try {
			if (null != lists && lists.hasData()) {

				// Every attribute id gets this fixed asset type.
				String attributeType = "PageAttribute";

				for (int i = 1; i <= lists.numRows(); i++) {
					try {
						lists.moveTo(i);

						// create a new map for each row
						Map<String, AttributeData> m = new HashMap<String, AttributeData>();
						// get the value
						String id = lists.getValue("assetid");
						// as a new attribute data
						int ordinal = instance.getAttributeOrdinal(id);
						// Ordinal and required are looked up on the instance by id, not read from
						// the list's columns.
						boolean req = instance.getAttributeRequired(id);

						AssetId aid = new AssetIdImpl(attributeType, Long
								.parseLong(id));

						m
								.put(assetidDef.getName(),
										new AttributeDataImpl(assetidDef,
												assetidDef.getName(),
												assetidDef.getType(), aid));
						// The required flag is stored as the string "true" or "false", which the
						// write side parses with parseBoolean.
						m.put(reqDef.getName(), new AttributeDataImpl(reqDef,
								reqDef.getName(), reqDef.getType(), String
										.valueOf(req)));

						// The ordinal is stored as an Integer, which the write side reads back
						// through Number.
						m.put(ordinalDef.getName(), new AttributeDataImpl(
								ordinalDef, ordinalDef.getName(), ordinalDef
										.getType(), Integer.valueOf(ordinal)));

						// add the new data to the list
						mList.add(m);

					} catch (NoSuchFieldException e) {
						// just log this and go on with the next row
						_logger.error(e);
					}
				}

			}

		} catch (Exception e) {
			// Any other failure, such as NumberFormatException from parseLong, aborts the read
			// before Attributes is added.
			throw new RuntimeException(e);
		}

		// to add list to assetData
		AttributeData d = new AttributeDataImpl(data.getAssetId().getType(),
				null, aDef.getName(), AttributeTypeEnum.LIST, mList);
		// The list is added even when it is empty. Its name comes from the definition, and its
		// type is the asset's own type.
		data.addAttributeData(d);
	}

	@SuppressWarnings("unchecked")
	private void _getFilters(MutableAssetData data, IAsset asset) {
		PageDefinition instance = (PageDefinition) asset;
		IList lists = instance.getFilters();

		List<AttributeData> mList = new ArrayList<AttributeData>();

		AttributeDef aDef = _findAttributeDef(assettype, _def
				.getAttributeDefs(), "Filters");
		// The struct definition sits under a "Filters" property of the Filters definition, and its
		// properties supply the filter and ordinal field definitions.
		AttributeDef structDef = aDef.getProperties().getDataMap().get(
				"Filters");
		AttributeDef assetidDef = structDef.getProperties().getFilter();
		AttributeDef ordinalDef = structDef.getProperties().getOrdinal();

		try {

			if (null != lists && lists.hasData()) {

				// look up the filter asset type from the page definition manager
				PageDefinitionManager srcmgr = (PageDefinitionManager) new AssetTypeManager(
						_ics).locateAssetManager(assettype);
				// The manager is located only when rows exist, and the filter type is resolved
				// once for all rows.
				String filterType = srcmgr.getFilterType();

				for (int i = 1; i <= lists.numRows(); i++) {
					try {
						lists.moveTo(i);

						// create a new map for each row
						Map<String, AttributeData> m = new HashMap<String, AttributeData>();

						// get the value
						String id = lists.getValue("assetid");

						// The ordinal is kept as the list's string value, whereas Attributes
						// stores an Integer.
						String ordinal = lists.getValue("ordinal");

						AssetId aid = new AssetIdImpl(filterType, Long
								.parseLong(id));

						m
								.put(assetidDef.getName(),
										new AttributeDataImpl(assetidDef,
												assetidDef.getName(),
												assetidDef.getType(), aid));
						m.put(ordinalDef.getName(), new AttributeDataImpl(
								ordinalDef, ordinalDef.getName(), ordinalDef
										.getType(), ordinal));
						// add the new data to the list
						mList.add(new AttributeDataImpl(structDef, structDef
								.getName(), structDef.getType(), m));

					} catch (NoSuchFieldException e) {
						// just log this and go on with the next row
						_logger.error(e);
					}
				}

			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// to add list to assetData
		AttributeData d = new AttributeDataImpl(data.getAssetId().getType(),
				null, structDef.getName(), AttributeTypeEnum.ARRAY, mList);
		// This is an ARRAY named after the struct definition. An empty one is still added.
		data.addAttributeData(d);
	}
}
