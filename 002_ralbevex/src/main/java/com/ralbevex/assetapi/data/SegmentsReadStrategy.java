/*
 * Turns the rating ruleset map of a segment asset into a "rulesetmap" attribute. The constructor
 * registers the "Segments" type and that one special name with the base read strategy, which then
 * calls retrieveSpecialAttributes.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.util.AssetUtil;
import com.openmarket.gator.segments.SegmentInstance;
import com.openmarket.visitor.interfaces.RulesetMap;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;

public class SegmentsReadStrategy extends AbstractSpecialAssetReadStrategy implements AssetDataReadStrategy {
	
	  public static List<String> specialAttributes = Arrays.asList(
			  "rulesetmap"
			  );

	public SegmentsReadStrategy(ICS ics) {
		super(ics, "Segments", specialAttributes);
	}

	@Override
	protected void retrieveSpecialAttributes(MutableAssetData data, IAsset asset, List<String> attributeNames) {
		// The map is read when all attributes are requested (null list) or when "rulesetmap" is
		// named.
		if (null == attributeNames || attributeNames.contains("rulesetmap")) {
			_getRulesetMap(data, asset);
		}
	}



	private void _getRulesetMap(MutableAssetData data, IAsset asset) {
		// Non-segment assets are skipped silently, so no attribute is added for them.
		if (asset instanceof SegmentInstance) {
			SegmentInstance segment = (SegmentInstance) asset;
			RulesetMap rulemap = segment.getRatingRulesetMap();
			// The lookup uses the type definitions held in _def to supply the attribute's name and
			// type.
			AttributeDef attrDef = _findAttributeDef("Segments", _def.getAttributeDefs() , "rulesetmap");
			data.addAttributeData(AssetUtil.getAttributeDataFromRulesetMap(rulemap, attrDef));
		}
		
	}

}
