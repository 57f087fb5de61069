/*
 * Writes the "rulesetmap" attribute back onto a segment as its rating ruleset map. The base write
 * strategy takes the name from _getSpecialAttributes and then calls _populateSpecialAttributes,
 * which casts the asset to SegmentInstance.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.util.AssetUtil;
import com.openmarket.gator.segments.SegmentInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;

public class SegmentWriteStrategy extends AbstractSpecialAssetTypeWriteStrategy {

	public static List<String> specialAttributes = Arrays.asList(
																	"rulesetmap"
																	);

	
	public SegmentWriteStrategy(ICS ics) {
		super(ics);
	}

	@Override
	protected List<String> _getSpecialAttributes() {
		return specialAttributes;
	}

	@Override
	protected void _populateSpecialAttributes(IAsset ret, AssetData data) throws AssetAccessException {
		_populateRulesetMap((SegmentInstance)ret, data);
	}

	private void _populateRulesetMap(SegmentInstance instance, AssetData data) {
		if( null != data) {
			// No null check is made here: a missing attribute passes null to the converter, and
			// its result is set as the map.
			AttributeData attrData = data.getAttributeData("rulesetmap");
			instance.setRatingRulesetMap(AssetUtil.getRulesetMapFromAttributeData(attrData));
		}
	}

}
