/*
 * Rebuilds a flex filter's argument list from the "arguments" attribute of AssetData and sets it
 * on the instance. Each struct becomes one name,value row in a ListObject, and the resulting IList
 * replaces the instance's arguments.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.basic.listobject.ListObject;
import com.openmarket.gator.interfaces.IFlexFilterInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 
 * Handles create and update of the arguments list of a flex filter asset.
 * 
 */
public class FlexFilterWriteStrategy extends AbstractSpecialAssetTypeWriteStrategy implements AssetDataWriteStrategy {
	private static List<String> thisSpecialAttributes = Arrays.asList(new String[] {"arguments"});
	public FlexFilterWriteStrategy(
			final ICS ics,
			final String assettype) {
		super(ics);
	}
	@Override
	protected List<String> _getSpecialAttributes() {
		return thisSpecialAttributes;
	}
	@Override
	protected void _populateSpecialAttributes(final IAsset instance, final AssetData data)
			throws AssetAccessException {
		_populateArguments((IFlexFilterInstance)instance, data);
	}
	private void _populateArguments(final IFlexFilterInstance instance, final AssetData data) {
		// When data is null nothing is set and the existing arguments stay. When only the
		// arguments attribute is missing, an empty list is set and the existing arguments are
		// removed.
		if ( null != data) {
			ListObject object = new ListObject();
			object.setColumns("name,value");
            AttributeData lvData = data.getAttributeData("arguments");
			if ( null != lvData ) {
				// list of structs
				@SuppressWarnings("unchecked")
				List<AttributeData> lists = lvData.getDataAsList();
				// add each list item to the instance
				for (AttributeData structData : lists) {
					@SuppressWarnings("unchecked")
					Map<String,AttributeData> struct =(Map<String,AttributeData>) structData.getData();
                    // Both fields must be present and hold Strings, or a NullPointerException or
                    // ClassCastException results.
                    String name = (String) struct.get("name").getData();
                    String value = (String) struct.get("value").getData(); 
					// startNewRow must come before the column setters, which write into the
					// current row.
					object.startNewRow();
					object.setColumnValue("name", name);
					object.setColumnValue("value", value);
				}
			}
			try {
				instance.setArguments(object.getList());
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			}
		}
	}

}
