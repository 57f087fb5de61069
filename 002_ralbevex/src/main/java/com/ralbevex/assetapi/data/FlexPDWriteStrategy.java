/*
 * Copies three list-valued attributes from an AssetData onto a FlexGroupTemplateInstance,
 * replacing the attributes, parent group templates and filters it held before. The base write
 * strategy gets the handled names from _getSpecialAttributes and passes the asset to
 * _populateSpecialAttributes. Each helper clears its collection first, so a null data or a missing
 * entry leaves that collection empty. Attributes and Groups arrive as lists of maps keyed by field
 * name, while Filters arrive as a list of AttributeData, each wrapping such a map.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.gator.flexgrouptemplates.FlexGroupTemplateInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class FlexPDWriteStrategy extends AbstractSpecialAssetTypeWriteStrategy
		implements AssetDataWriteStrategy {
	/**
	 * Arrays.asList gives a fixed-size list, so calling add or remove on this shared list throws
	 * UnsupportedOperationException.
	 */
	public static List<String> allFlexAttributes = Arrays.asList("Attributes",
			"Filters", "Groups");

	public FlexPDWriteStrategy(ICS ics, String assettype) {
		super(ics);
	}

	@Override
	protected List<String> _getSpecialAttributes() {
		return allFlexAttributes;
	}

	@Override
	protected void _populateSpecialAttributes(IAsset instance, AssetData data)
			throws AssetAccessException {
		// Each cast requires the instance to be a FlexGroupTemplateInstance; any other asset fails
		// with ClassCastException before anything is cleared.
		_populateAttributes((FlexGroupTemplateInstance) instance, data);
		_populateGroups((FlexGroupTemplateInstance) instance, data);
		_populateFilters((FlexGroupTemplateInstance) instance, data);
	}

	private void _populateAttributes(FlexGroupTemplateInstance instance,
			AssetData data) {
		// The clear comes before the null check, so a null data empties the attributes instead of
		// leaving them unchanged.
		instance.clearAttributes();
 
		if (null != data) {

			AttributeData lvData = data.getAttributeData("Attributes");
			if (lvData != null) {
				List<Map<String, AttributeData>> lists = lvData.getDataAsList();

				for (Map<String, AttributeData> struct : lists) {

					// Only the numeric id of the asset id is passed on, as a string. The required
					// value must be a String, and parseBoolean turns anything but "true" (any
					// case) into false.
					AssetId aid = (AssetId) struct.get("assetid").getData();
					boolean req = Boolean.parseBoolean((String) struct.get("required")
							.getData());
					// Any Number is accepted, so both Integer and Long work. intValue truncates a
					// long that is outside the int range.
					int ordinal = ((Number) struct.get("ordinal").getData())
							.intValue();

					instance.addAttribute(String.valueOf(aid.getId()), req,
							ordinal);

				}
			}
		}

	}

	private void _populateGroups(FlexGroupTemplateInstance instance,
			AssetData data) {
		instance.clearParentGroupTemplates();
		if (null != data) {

			AttributeData lvData = data.getAttributeData("Groups");
			if (lvData != null) {
				List<Map<String, AttributeData>> lists = lvData.getDataAsList();

				int i = 0;
				for (Map<String, AttributeData> struct : lists) {

					AssetId aid = (AssetId) struct.get("assetid").getData();
					boolean req = Boolean.parseBoolean((String) struct.get("required")
							.getData());
					// Reading multiple through toString accepts either a Boolean or a String
					// value.
					boolean multiple = Boolean.parseBoolean(struct
							.get("multiple").getData().toString());
					// The counter is incremented before use, so positions are 1-based. For
					// example, a third row with no ordinal gets ordinal 3.
					i++;
					// fall back to the position in the list when no ordinal is given
					int ordinal = i;
					if (null != struct.get("ordinal"))
						ordinal = ((Number) struct.get("ordinal").getData())
								.intValue();

					instance.addParentGroupTemplate(String.valueOf(aid.getId()),
							req, multiple, ordinal);
				}
			}
		}
	}

	private void _populateFilters(FlexGroupTemplateInstance instance,
			AssetData data) {
		instance.clearFilters();

		if (null != data) {
			AttributeData lvData = data.getAttributeData("Filters");
			if (lvData != null) {
				List<AttributeData> lists = lvData.getDataAsList();

				for (AttributeData structData : lists) {
					// Each filter row is an AttributeData that wraps a raw Map. The map's "filter"
					// and "ordinal" entries are themselves AttributeData.
					Map struct = (Map) structData.getData();

					AssetId aid = (AssetId) ((AttributeData) struct
							.get("filter")).getData();
					int ordinal = ((Number) ((AttributeData) struct
							.get("ordinal")).getData()).intValue();

					instance.addFilter(String.valueOf(aid.getId()), ordinal);
				}
			}
		}
	}
}
