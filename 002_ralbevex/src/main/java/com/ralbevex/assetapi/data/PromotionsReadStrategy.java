/*
 * Reads a promotion's goals, override relationships, and discount and rating ruleset maps into
 * AttributeData entries on a MutableAssetData. The superclass is built with the "Promotions" type
 * name and this name list, then calls retrieveSpecialAttributes. That method runs the reader for
 * each requested name, or all four when the list is null. Each reader acts only on a
 * PromotionInstance and takes its AttributeDef from _def. Goals and overrides become lists of maps
 * keyed by sub-attribute name, the shape PromotionsWriteStrategy expects back.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.Utilities;

import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.util.AssetUtil;
import com.openmarket.gator.promotions.PromotionInstance;
import com.openmarket.visitor.interfaces.RulesetMap;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to read the special attributes associated with Promotions
 */
final class PromotionsReadStrategy
			extends AbstractSpecialAssetReadStrategy
			implements
			AssetDataReadStrategy {

	/**
	 * These are the names handed to the superclass. A null request list in
	 * retrieveSpecialAttributes stands for all of them.
	 */
	public static List<String> promotionSpecialAttributes = Arrays.asList("discrulesetmap", "rulesetmap", "Goals", "Overrides");

	public PromotionsReadStrategy(ICS ics) {
		super(ics, "Promotions", promotionSpecialAttributes);
	}

	@Override
	protected void retrieveSpecialAttributes(MutableAssetData data, IAsset asset, List<String> attributeNames) {
		// The order of these checks fixes the order in which attributes are added to data.
		if (null == attributeNames || attributeNames.contains("Goals")) {
			_getGoals(data, asset);
		}
		if (null == attributeNames || attributeNames.contains("Overrides")) {
			_getOverrides(data, asset);
		}

		if (null == attributeNames || attributeNames.contains("discrulesetmap")) {
			_getDiscountRulesetMap(data, asset);
		}
		if (null == attributeNames || attributeNames.contains("rulesetmap")) {
			_getPromotionRulesetMap(data, asset);
		}

	}

	private void _getPromotionRulesetMap(MutableAssetData data, IAsset asset) {
		if (asset instanceof PromotionInstance) {
			PromotionInstance advCol = (PromotionInstance) asset;
			// The rating map is stored under "rulesetmap", and AssetUtil converts it using that
			// attribute's definition.
			RulesetMap rulemap = advCol.getRatingRulesetMap();
			AttributeDef aDef = _findAttributeDef("Promotions", _def.getAttributeDefs(), "rulesetmap");
		
			data.addAttributeData(AssetUtil.getAttributeDataFromRulesetMap(rulemap, aDef));

		}

	}

	private void _getDiscountRulesetMap(MutableAssetData data, IAsset asset) {
		if (asset instanceof PromotionInstance) {
			PromotionInstance advCol = (PromotionInstance) asset;
			// The discount map is stored under "discrulesetmap" and converted the same way.
			RulesetMap rulemap = advCol.getDiscountRulesetMap();
			AttributeDef aDef = _findAttributeDef("Promotions", _def.getAttributeDefs(), "discrulesetmap");
			
			data.addAttributeData(AssetUtil.getAttributeDataFromRulesetMap(rulemap, aDef));

		}

	}

	private void _getGoals(MutableAssetData data, IAsset asset) {
		PromotionInstance advCol = null;

		if (asset instanceof PromotionInstance) {
			advCol = (PromotionInstance) asset;

			IList lists = advCol.getAllGoals();
			

			List<Map<String, AttributeData>> goalList = new ArrayList<Map<String, AttributeData>>();

			AttributeDef aDef = _findAttributeDef("Promotions", _def.getAttributeDefs(), "Goals");

			// The "goal" sub-definition comes from the Goals definition's properties, and its name
			// becomes the key in each row map.
			AttributeDef valueDef = aDef.getProperties().getDataMap().get("goal");

			// With no goal rows, the Goals attribute is still added, holding an empty list.
			if (null != lists && lists.hasData()) {
				// IList rows are numbered from 1, and moveTo must position the cursor before
				// getValue reads that row.
				for (int i = 1; i <= lists.numRows(); i++) {
					lists.moveTo(i);
					try {
						Map<String, AttributeData> goal;
						
						goal = new HashMap<String, AttributeData>();
						goal.put(valueDef.getName(), new AttributeDataImpl(valueDef, valueDef.getName(), valueDef.getType(), lists.getValue("goal")));
						goalList.add(goal);
						
					} catch (NoSuchFieldException e) {
						// A row whose goal column cannot be read is logged and skipped, and the
						// loop continues.
						_logger.error(e);
					}

				}
			}

			AttributeData d = new AttributeDataImpl(aDef, aDef.getName(), aDef.getType(), goalList);
			data.addAttributeData(d);

		}
	}

	private void _getOverrides(MutableAssetData data, IAsset asset) {
		PromotionInstance advCol = null;

		if (asset instanceof PromotionInstance) {
			advCol = (PromotionInstance) asset;
		
			IList alloverrides = advCol.getAllOverrideRelationships(null);
			List<Map<String, AttributeData>> overridesList = new ArrayList<Map<String, AttributeData>>();
			AttributeDef aDef = _findAttributeDef("Promotions", _def.getAttributeDefs(), "Overrides");

			// Each of these six sub-definitions supplies the map key and type for one column of a
			// row.
			AttributeDef relationshipidDef = aDef.getProperties().getDataMap().get("relationshipid");
			AttributeDef assettypeDef = aDef.getProperties().getDataMap().get("assettype");
			AttributeDef assetidDef = aDef.getProperties().getDataMap().get("assetid");
			AttributeDef rassettypeDef = aDef.getProperties().getDataMap().get("recommendedassettype");
			AttributeDef rassetidDef = aDef.getProperties().getDataMap().get("recommendedassetid");
			AttributeDef confidenceDef = aDef.getProperties().getDataMap().get("confidence");

			if (null != alloverrides && alloverrides.hasData()) {
				for (int i = 1; i <= alloverrides.numRows(); i++) {
					alloverrides.moveTo(i);
					try {

						Map<String, AttributeData> override;
					
						override = new HashMap<String, AttributeData>();
					
						AssetId id = null;

						// A blank relationshipid gives a null id. "1234" becomes an AdvCols id of
						// 1234. A non-numeric value throws NumberFormatException, which the
						// NoSuchFieldException handler does not catch.
						if (Utilities.goodString(alloverrides.getValue("relationshipid"))) {
							id = new AssetIdImpl("AdvCols", Long.parseLong(alloverrides.getValue("relationshipid")));
						}
						override.put(relationshipidDef.getName(), new AttributeDataImpl(relationshipidDef, relationshipidDef.getName(), relationshipidDef.getType(), id));
						override.put(assettypeDef.getName(), new AttributeDataImpl(assettypeDef, assettypeDef.getName(), assettypeDef.getType(), alloverrides.getValue("assettype")));
						// Resetting id keeps a blank assetid from reusing the relationship id set
						// above.
						id = null;

						if (Utilities.goodString(alloverrides.getValue("assetid"))) {
							// The asset id takes its type from the same row's assettype column.
							id = new AssetIdImpl(alloverrides.getValue("assettype"), Long.parseLong(alloverrides.getValue("assetid")));
						}

						override.put(assetidDef.getName(), new AttributeDataImpl(assetidDef, assetidDef.getName(), assetidDef.getType(), id));
						String recommendedType = alloverrides.getValue("recommendedassettype");
						override.put(rassettypeDef.getName(), new AttributeDataImpl(rassettypeDef, rassettypeDef.getName(), rassettypeDef.getType(), recommendedType));
						id = null;

						if (Utilities.goodString(alloverrides.getValue("recommendedassetid"))) {
							// The recommended id is typed with the row's recommendedassettype
							// value.
							id = new AssetIdImpl(recommendedType, Long.parseLong(alloverrides.getValue("recommendedassetid")));
						}

						override.put(rassetidDef.getName(), new AttributeDataImpl(rassetidDef, rassetidDef.getName(), rassetidDef.getType(), id));
						// Confidence is kept as the raw string read from the list.
						override.put(confidenceDef.getName(), new AttributeDataImpl(confidenceDef, confidenceDef.getName(), confidenceDef.getType(), alloverrides.getValue("confidence")));

						overridesList.add(override);

					} catch (NoSuchFieldException e) {

						_logger.error(e);
					}
				}
			}

			// This entry is built from the asset's own type, a null second argument, the literal
			// name and the LIST type, rather than from aDef as the other readers do.
			AttributeData d = new AttributeDataImpl(data.getAssetId().getType(), null, "Overrides", AttributeTypeEnum.LIST, overridesList);
			data.addAttributeData(d);

		}
	}
}
