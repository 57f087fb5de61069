/*
 * Writes a promotion's goals, override relationships, and discount and rating ruleset maps from
 * AssetData onto a PromotionInstance. The superclass obtains the names from _getSpecialAttributes
 * and calls _populateSpecialAttributes, which runs the helpers in the order goals, overrides,
 * discount map, rating map. The list-valued attributes are lists of maps keyed by sub-attribute
 * name. Each map becomes a row of a ListObject whose column names match those keys, and the
 * finished table is given to the instance.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.util.AssetUtil;
import com.openmarket.basic.listobject.ListObject;
import com.openmarket.gator.promotions.PromotionInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Used to write the special attributes associated with Promotions
 */
final class PromotionsWriteStrategy
		extends
		AbstractSpecialAssetTypeWriteStrategy {

	/**
	 * This is the set of names the superclass treats as special for this type.
	 */
	public static List<String> promotionSpecialAttributes = Arrays.asList("discrulesetmap", "rulesetmap", "Goals",
			"Overrides");

	public PromotionsWriteStrategy(ICS ics) {
		super(ics);
	}

	@Override
	protected List<String> _getSpecialAttributes() {
		return promotionSpecialAttributes;
	}

	@Override
	protected void _populateSpecialAttributes(IAsset ret, AssetData data)
			throws AssetAccessException {

		// The asset must be a PromotionInstance, or the first cast throws ClassCastException
		// before anything is written.
		_populateGoals((PromotionInstance) ret, data);
		_populateOverrides((PromotionInstance) ret, data);
		_populateDiscountRulesetMap((PromotionInstance) ret, data);
		_populatePromotionRulesetMap((PromotionInstance) ret, data);

	}

	private void _populateDiscountRulesetMap(PromotionInstance instance,
			AssetData data) throws AssetAccessException {
		if (null != data) {
			AttributeData d = data.getAttributeData("discrulesetmap");
			// No null check is made on d, so an absent attribute reaches AssetUtil as null.
			instance.setDiscountRulesetMap(AssetUtil.getRulesetMapFromAttributeData(d));
		}
	}

	private void _populatePromotionRulesetMap(PromotionInstance instance,
			AssetData data) throws AssetAccessException {
		if (null != data) {
			AttributeData d = data.getAttributeData("rulesetmap");
			instance.setRatingRulesetMap(AssetUtil.getRulesetMapFromAttributeData(d));
		}

	}

	private void _populateOverrides(PromotionInstance instance, AssetData data)
			throws AssetAccessException {
		if (null != data) {

			AttributeData overridesAttributeData = data.getAttributeData("Overrides");

			try {
				// If the Overrides attribute is missing, the instance's existing relationships are
				// left alone.
				if (null != overridesAttributeData) {
					@SuppressWarnings("unchecked")
					List<Map<String, AttributeData>> overrides = overridesAttributeData.getDataAsList();

					ListObject overridesList = new ListObject();
					overridesList.setColumns("relationshipid,assettype,assetid,recommendedassettype,recommendedassetid,confidence");

					// A null list still results in a call with an empty table that has only the
					// six columns.
					if (overrides != null) {
						for (Map<String, AttributeData> override : overrides) {
							overridesList.startNewRow();
							// relationshipid, recommendedassettype, recommendedassetid and
							// confidence must exist in every map. A missing one throws
							// NullPointerException, which is wrapped below.
							AssetId relationshipId = (AssetId) (override.get("relationshipid")).getData();
							overridesList.setColumnValue("relationshipid", relationshipId.getId() + "");

							AttributeData assettypeData = override.get("assettype");
							overridesList.setColumnValue("assettype", assettypeData != null ? (String) assettypeData.getData() : null);

							AttributeData assetidData = override.get("assetid");
							// When the assetid entry exists but holds null, the column is set to
							// null explicitly. When the entry is absent, the column is skipped.
							if (null != assetidData) {
								AssetId assetid = (AssetId) assetidData.getData();
								overridesList.setColumnValue("assetid", assetid != null ? String.valueOf(assetid.getId()) : null);
							}
							overridesList.setColumnValue("recommendedassettype", (String) override.get("recommendedassettype").getData());
							AssetId recommendedId = (AssetId) override.get("recommendedassetid").getData();
							if (null != recommendedId) {
								overridesList.setColumnValue("recommendedassetid", String.valueOf(recommendedId.getId()));
							}
							// String.valueOf renders a null confidence as "null", and a value of
							// 0.75 as "0.75".
							overridesList.setColumnValue("confidence", String.valueOf(override.get("confidence").getData()));

						}
					}
					instance.setAllOverrideRelationships(overridesList.getList());

				}
			} catch (Exception e) {
				// Any failure while building or applying the table is rethrown as
				// AssetAccessException with the original cause.
				throw new AssetAccessException(e);
			}
		}
	}

	private void _populateGoals(PromotionInstance instance, AssetData data)
			throws AssetAccessException {
		if (null != data) {

			AttributeData goalsAttributeData = data.getAttributeData("Goals");

			try {
				if (null != goalsAttributeData) {
					@SuppressWarnings("unchecked")
					List<Map<String, AttributeData>> goals = goalsAttributeData.getDataAsList();

					ListObject goalsList = new ListObject();
					goalsList.setColumns("goal");
					// The goals list is not null-checked, so a null value is caught and wrapped as
					// AssetAccessException.
					for (Map<String, AttributeData> goal : goals) {
						// Empty maps produce no row. A non-empty map without a "goal" key throws
						// and is wrapped.
						if (!goal.isEmpty()) {
							goalsList.startNewRow();
							goalsList.setColumnValue("goal", (String) goal.get("goal").getData());
						}
					}

					// Existing goals are cleared before the new table is set, so the result holds
					// only the goals supplied here.
					instance.clearAllGoals();
					instance.setAllGoals(goalsList.getList());
				}
			} catch (Exception e) {
				throw new AssetAccessException(e);
			}
		}
	}

}
