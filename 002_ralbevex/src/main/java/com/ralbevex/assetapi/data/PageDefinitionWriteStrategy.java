/*
 * Writes the Attributes and Filters lists of an AssetData onto a PageDefinition. The attributes
 * are cleared first and then the filters, so a null or missing entry empties that collection.
 * Attribute rows are maps of assetid, required and ordinal. Filter rows are AttributeData wrapping
 * a map of filter and ordinal.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.gator.page.PageDefinition;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PageDefinitionWriteStrategy extends AbstractSpecialAssetTypeWriteStrategy
        implements AssetDataWriteStrategy {
	/**
	 * This is a public, static, fixed-size list, and _getSpecialAttributes returns it.
	 */
	public static List<String> allFlexAttributes = Arrays
			.asList("Attributes" , "Filters" );

	public PageDefinitionWriteStrategy(ICS ics, String assettype) {
		super(ics);
	}
	

	@Override
	protected List<String> _getSpecialAttributes() {
		return allFlexAttributes;
	}

	@Override
	protected void _populateSpecialAttributes(IAsset instance, AssetData data)
			throws AssetAccessException {
		// Both casts require a PageDefinition; any other asset throws ClassCastException.
		_populateAttributes((PageDefinition) instance, data);
		_populateFilters((PageDefinition) instance, data);
	}

	private void _populateAttributes(
			PageDefinition instance, AssetData data) {
		instance.clearAttributes();
		if (null != data) {

			AttributeData lvData = data.getAttributeData("Attributes");
			if (lvData != null) {
				List<Map<String, AttributeData>> lists = lvData.getDataAsList();

				for (Map<String, AttributeData> struct : lists) {

					AssetId aid = (AssetId) struct.get("assetid").getData();
					// The required value must be a String; anything but "true" (any case) gives
					// false.
					boolean req = Boolean.parseBoolean((String) struct.get("required")
							.getData());
					// intValue truncates first, so the widening to long and the cast back to int
					// keep the value. For example, 7L gives 7.
					long ordinal = ((Number) struct.get("ordinal").getData())
							.intValue();

					
					instance.addAttribute(String.valueOf(aid.getId()), req,
							(int)ordinal);

				}
			}
		}

	}
	

	@SuppressWarnings("unchecked")
	private void _populateFilters(
			PageDefinition instance, AssetData data) {
		instance.clearFilters();


		if (null != data) {
			AttributeData lvData = data.getAttributeData("Filters");
			if (lvData != null) {
				List<AttributeData> lists = lvData.getDataAsList();

				for (AttributeData structData : lists) {
					// The raw Map holds AttributeData under "filter" and "ordinal". Only the
					// numeric id of the filter asset is passed on.
					Map struct = (Map) structData.getData();

					AssetId aid = (AssetId)((AttributeData) struct.get("filter")).getData();
					int ordinal = ((Number) ((AttributeData)struct.get("ordinal")).getData()).intValue();

					instance.addFilter(String.valueOf(aid.getId()),
							ordinal);
				}
			}
		}
	}
}
