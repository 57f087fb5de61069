/*
 * Writes the Attributes, Groups and Filters lists from AssetData back onto a flex template
 * instance. _populateSpecialAttributes clears each list on the instance and refills it from the
 * matching attribute's list of structs. Only the numeric id of each referenced AssetId is passed,
 * so its type is dropped. When data or one of the attributes is absent, that list is left empty.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.gator.flextemplates.FlexTemplateInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 
 * Handles create and update of the Attributes, Groups and Filters lists
 * of a flex definition asset.
 * 
 */
public class FlexDefWriteStrategy  extends AbstractSpecialAssetTypeWriteStrategy implements AssetDataWriteStrategy {
	/**
	 * Fixed-size list returned by _getSpecialAttributes, naming the attributes this strategy
	 * handles.
	 */
	public static List<String> allFlexAttributes = Arrays.asList(new String[] {"Attributes","Filters","Groups"});
	public FlexDefWriteStrategy(
			final ICS ics,
			final String assettype) {
		super(ics);
	}
	@Override
	protected List<String> _getSpecialAttributes() {
		return allFlexAttributes;
	}
	@Override
	protected void _populateSpecialAttributes(final IAsset instance, final AssetData data)
			throws AssetAccessException {
		_populateAttributes((FlexTemplateInstance)instance, data);
		_populateGroups((FlexTemplateInstance)instance, data);
		_populateFilters((FlexTemplateInstance)instance, data);
	}
	private void _populateAttributes(final FlexTemplateInstance instance, final AssetData data) {
		// Clearing first makes this a replacement, not a merge, so rows absent from data are
		// removed from the instance.
		instance.clearAttributes();
		if ( null != data) {
            AttributeData lvData = data.getAttributeData("Attributes");
			if ( null != lvData ) {
				// list of structs
				List<Map<String, AttributeData>> lists = lvData.getDataAsList();
				// add each list item to the instance
				for (Map<String, AttributeData> struct : lists) {
                    AssetId aid = (AssetId) struct.get("assetid").getData();
                    // Each struct needs "assetid", "required" and "ordinal" keys, or a
                    // NullPointerException results. Required must be a String, and
                    // Boolean.parseBoolean returns true only for "true" in any letter case, so
                    // "yes" becomes false.
                    boolean req = Boolean.parseBoolean((String) struct.get("required").getData());
                    // The ordinal must be a Number; Integer and Long both work through intValue.
                    int ordinal = ((Number)struct.get("ordinal").getData()).intValue();
                    instance.addAttribute(String.valueOf(aid.getId()), req, ordinal);
				}
			}
		}
	}
	private void _populateGroups(final FlexTemplateInstance instance, final AssetData data) {
		instance.clearParentGroupTemplates();
		if ( null != data) {
            AttributeData lvData = data.getAttributeData("Groups");
			if ( null != lvData ) {
				// list of structs
				List<Map<String, AttributeData>> lists = lvData.getDataAsList();
				// add each list item to the instance
				int i=0;
				for (Map<String, AttributeData> struct : lists) {
                    AssetId aid = (AssetId) struct.get("assetid").getData();
                    boolean req = Boolean.parseBoolean((String) struct.get("required").getData());
                    // Calling toString here accepts either a Boolean or its text, unlike required,
                    // which must be a String.
                    boolean multiple = Boolean.parseBoolean(struct.get("multiple").getData().toString());
                    // For the third struct i is 2, so a missing ordinal gives 3.
                    int ordinal = i+1;
                    // ordinal is optional and defaults to the position in the list
                    if(null != struct.get("ordinal"))
	                    ordinal = ((Number)struct.get("ordinal").getData()).intValue();
                    instance.addParentGroupTemplate(String.valueOf(aid.getId()), req, multiple, ordinal);
                    i++;
				}
			}
		}
	}
	private void _populateFilters(final FlexTemplateInstance instance, final AssetData data) {
		instance.clearFilters();
		if ( null != data) {
            AttributeData lvData = data.getAttributeData("Filters");
			if ( null != lvData ) {
				// list of structs
				@SuppressWarnings("unchecked")
				List<AttributeData> lists = lvData.getDataAsList();
				// add each list item to the instance
				for (AttributeData structData : lists) {
					@SuppressWarnings("unchecked")
					Map<String,AttributeData> struct =(Map<String,AttributeData>) structData.getData();
                    // Each filter item is an AttributeData whose data is a map keyed by "filter"
                    // and "ordinal", the ARRAY shape the read strategy produces.
                    AssetId aid = (AssetId) struct.get("filter").getData();
                    int ordinal = ((Number)struct.get("ordinal").getData()).intValue();
                    instance.addFilter(String.valueOf(aid.getId()), ordinal);
				}
			}
		}
	}
}
