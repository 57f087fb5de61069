/*
 * Copies the argument pairs and the subtype list from AssetData onto a flex attribute instance,
 * for the two special attribute names this strategy reports. Arguments are set before subtypes.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.gator.attributes.AttributeInstance;
import com.openmarket.gator.interfaces.IAttributeInstance;
import com.openmarket.xcelerate.common.SubtypeList;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Write strategy that populates the Arguments and the asset subtypes of a
 * flex attribute.
 */
public class FlexAttributeWriteStrategy extends
		AbstractSpecialAssetTypeWriteStrategy implements AssetDataWriteStrategy {
	public static List<String> allFlexAttributeAttributes = Arrays.asList(
			"Arguments", "assetsubtypename");

	public FlexAttributeWriteStrategy(final ICS ics, final String assettype) {
		super(ics);
	}

	@Override
	protected List<String> _getSpecialAttributes() {
		return allFlexAttributeAttributes;
	}

	@Override
	protected void _populateSpecialAttributes(final IAsset instance,
			final AssetData data) throws AssetAccessException {
		this._populateArguments((IAttributeInstance) instance, data);
		this._populateAssetSubtypes((AttributeInstance) instance, data);
	}

	private void _populateAssetSubtypes(AttributeInstance instance,
			AssetData data) {
		// The instance's subtypes are replaced only when subtype data is present, by a new list
		// with each name in input order; absent data leaves the current subtypes as they are.
		if(null != data) {
			AttributeData subtypeData = data.getAttributeData("assetsubtypename");
			if(null !=  subtypeData) {
				List<String> subtypes = subtypeData.getDataAsList();
				if(null != subtypes) {
					final SubtypeList subtypeList = new SubtypeList();
					for(String subtype: subtypes) {
						subtypeList.addType(subtype);
					}
					instance.setSubtypes(subtypeList);
				}
			}
		}
		
	}

	@SuppressWarnings("unchecked")
	private void _populateArguments(IAttributeInstance instance, AssetData data) {
		if(null != data) { 
			AttributeData lvData = data.getAttributeData("Arguments");
			if (lvData != null) {
				List<Map<String, AttributeData>> lists = (List<Map<String, AttributeData>>) lvData
						.getData();
				// Each map must hold name and value entries whose data are strings; a missing
				// entry or non-string data fails at runtime. No clearing call comes first, so
				// arguments absent from the list are not removed here.
				for (Map<String, AttributeData> l : lists) {
					final String name = (String) l.get("name").getData();
					final String value = (String) l.get("value").getData();
					instance.setArgument(name, value);
				}
			}
		}
	}
}
