/*
 * Writes back onto an asset instance the AdvCols values that AdvColsReadStrategy reads. The parent
 * strategy runs the standard population first and then _populateSpecialAttributes, which casts the
 * instance to RelationshipInstance and sets manual recommendations, sort order, types and the
 * selection ruleset map in turn. List-valued attributes are rebuilt as ListObject tables whose
 * column names match those the read strategy reads back from the asset.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.util.AssetUtil;
import com.openmarket.basic.listobject.ListObject;
import com.openmarket.gator.relationships.RelationshipInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * This class will populate the special attributes for AdvCols asset type. All
 * the common attributes will be handled in BasicAssetDataWriteStrategy
 * 
 */

final class AdvColsWriteStrategy
		extends AbstractSpecialAssetTypeWriteStrategy {

	/**
	 * Returned by _getSpecialAttributes, so the parent's getInstance uses it in place of the
	 * caller's ignore list; elementid, which the read side adds, is not in it.
	 */
	private static List<String>	advColsSpecialAttributes	=
										Arrays
												.asList(new String[] {
														"Sortorder",
														"Manualrecs", "types",
														"selrulesetmap"
												});

	/**
	 * constructor method
	 * 
	 * @param ics
	 */
	public AdvColsWriteStrategy(ICS ics) {
		super(ics);

	}

	@Override
	protected List<String> _getSpecialAttributes() {
		return advColsSpecialAttributes;
	}

	/**
	 * populate _manualrecs, _sortorder, types and the selection ruleset map
	 * for the instance
	 * 
	 * @param instance
	 *            the instance of this Asset which will be updated with data in
	 *            AssetData data.
	 * @param data
	 *            the AssetData which contains values for the special
	 *            attributeS, which will be populated into instance
	 */
	protected void _populateSpecialAttributes(
			IAsset instance,
			AssetData data) throws AssetAccessException {
		// The instance must be a RelationshipInstance; any other IAsset fails this cast with
		// ClassCastException.
		_populateManualrecs((RelationshipInstance) instance, data);
		_populateSortOrder((RelationshipInstance) instance, data);
		_populateTypes((RelationshipInstance) instance, data);

		_populateSelectionRulesetMap((RelationshipInstance) instance, data);
	}

	private void _populateSelectionRulesetMap(
			RelationshipInstance instance,
			AssetData data) {
		if (null != data) {
			AttributeData d = data.getAttributeData("selrulesetmap");
			instance.setSelectionRulesetMap(AssetUtil
					.getRulesetMapFromAttributeData(d));
		}
	}

	private void _populateManualrecs(
			RelationshipInstance instance,
			AssetData data) {
		if (null != data) {
			// Each element is a row map keyed assettype, assetid, confidence and bucket, the shape
			// the read strategy produces.
			List<Map<String, AttributeData>> lists =
					(List<Map<String, AttributeData>>) data
							.getAttributeData("Manualrecs").getData();

			ListObject object = new ListObject();
			object.setColumns("assettype,assetid,confidence,bucket");

			for (Map<String, AttributeData> l : lists) {
				object.startNewRow();
				String assettype = (String) l.get("assettype").getData();

				object.setColumnValue("assettype", assettype);

				AssetId id = (AssetId) l.get("assetid").getData();

				// Only the numeric part of the AssetId is stored, since the row's assettype column
				// already carries its type.
				object.setColumnValue("assetid", Long.toString(id.getId()));

				// The Object cast selects String.valueOf(Object), so any data type is written in
				// its string form, e.g. a confidence of 0.5 becomes "0.5".
				String confidence =
						String.valueOf((Object) l.get("confidence").getData());
				object.setColumnValue("confidence", confidence);

				String bucket = String.valueOf((Object) l.get("bucket").getData());
				object.setColumnValue("bucket", bucket);
			}

			try {
				instance.setManualRecommendations(object.getList());
			} catch (NoSuchFieldException e) {
				// The checked NoSuchFieldException is rethrown unchecked because this method
				// declares no checked exceptions.
				throw new RuntimeException(e);
			}
		}
	}

	private void _populateSortOrder(
			RelationshipInstance instance,
			AssetData data) {

		if (null != data) {
			List<Map<String, AttributeData>> lists =
					(List<Map<String, AttributeData>>) data
							.getAttributeData("Sortorder").getData();

			ListObject object = new ListObject();
			object.setColumns("attributetypename,attributename,direction");

			// One table row per map, with the three columns that _getSortOrder reads back.
			for (Map<String, AttributeData> l : lists) {
				object.startNewRow();
				String typename =
						(String) l.get("attributetypename").getData();

				object.setColumnValue("attributetypename", typename);

				String attribname = (String) l.get("attributename").getData();

				object.setColumnValue("attributename", attribname);

				String direction = (String) l.get("direction").getData();
				object.setColumnValue("direction", direction);
			}

			try {
				instance.setSortOrder(object.getList());
			} catch (NoSuchFieldException e) {

			}
		}
	}

	private void _populateTypes(
			RelationshipInstance instance,
			AssetData data) {
		if (null != data) {
			List<String> assettypes =
					(List<String>) data.getAttributeData("types").getData();
			// An empty list leaves the instance's types untouched, and only the first entry is
			// checked for _ALL_, so [_ALL_, Page] calls setAll and adds nothing else.
			if (assettypes.size() > 0) {

				if (("_ALL_").equals(assettypes.get(0))) {

					instance.setAll();
				} else {

					for (String assettype : assettypes) {
						instance.addAssetType(assettype);
					}
				}
			}
		}
	}

}
