/*
 * Builds the AdvCols attribute values that the standard conversion leaves out: sort order, manual
 * recommendations, asset types, the selection ruleset map and the linked element. The parent's
 * read paths call retrieveSpecialAttributes after the standard conversion, and it dispatches to
 * one private reader per requested name. Each reader casts the loaded asset to
 * RelationshipInstance, looks up its attribute definition in the AdvCols type definition the
 * parent holds in _def, and adds one AttributeData to the shared data object. An asset that is not
 * a RelationshipInstance gets none of these attributes.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.util.AssetUtil;
import com.openmarket.gator.relationships.RelationshipInstance;
import com.openmarket.visitor.interfaces.RulesetMap;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * class AdvColsReadStrategy. This class loads data
 * for the attributes of Advcols asset type.
 */

final class AdvColsReadStrategy
		extends AbstractSpecialAssetReadStrategy
		implements AssetDataReadStrategy {

	/**
	 * Handed to the parent as the special attribute names; the same five names gate the readers in
	 * retrieveSpecialAttributes.
	 */
	private static List<String>	advColsSpecialAttributes	=
										Arrays
												.asList(new String[] {
														"Sortorder",
														"Manualrecs", "types",
														"selrulesetmap",
														"elementid"
												});

	public AdvColsReadStrategy(ICS ics) {

		super(ics, "AdvCols", advColsSpecialAttributes);

	}

	@Override
	protected void retrieveSpecialAttributes(
			MutableAssetData data,
			IAsset asset,
			List<String> attributeNames) {

		// A null name list, as sent by the parent's single-asset read, runs all five readers;
		// otherwise each runs only if its exact name is listed, so ["types"] runs just _getTypes.
		if (null == attributeNames || attributeNames.contains("Sortorder")) {
			_getSortOrder(data, asset);
		}

		if (null == attributeNames || attributeNames.contains("types")) {
			_getTypes(data, asset);
		}
		if (null == attributeNames || attributeNames.contains("Manualrecs")) {
			_getManualrecs(data, asset);
		}

		if (null == attributeNames || attributeNames.contains("selrulesetmap")) {
			_getSelectionRulesetMap(data, asset);
		}

		if (null == attributeNames || attributeNames.contains("elementid")) {
			_getElementAsset(data, asset);
		}

	}

	private void _getSelectionRulesetMap(MutableAssetData data, IAsset asset) {
		// AssetUtil turns the ruleset map into attribute data using the selrulesetmap definition.
		if (asset instanceof RelationshipInstance) {
			RelationshipInstance advCol = (RelationshipInstance) asset;
			RulesetMap rulemap = advCol.getSelectionRulesetMap();
			AttributeDef aDef =
					_findAttributeDef("AdvCols", _def.getAttributeDefs(),
							"selrulesetmap");
			data.addAttributeData(AssetUtil
					.getAttributeDataFromRulesetMap(rulemap, aDef));
		}
	}

	private void _getManualrecs(MutableAssetData data, IAsset asset) {
		if (asset instanceof RelationshipInstance) {
			RelationshipInstance advCol = (RelationshipInstance) asset;
			IList lists = advCol.getManualRecommendations();

			AttributeDef adef =
					_findAttributeDef("AdvCols", _def.getAttributeDefs(),
							"Manualrecs");

			// Manualrecs is a list of rows; its definition's data map supplies one sub-definition
			// per column, and their names become the keys of each row map.
			AttributeDef assettypeDef =
					adef.getProperties().getDataMap()
							.get("assettype");

			AttributeDef assetidDef =
					adef.getProperties().getDataMap()
							.get("assetid");

			AttributeDef confidenceDef =
					adef.getProperties().getDataMap()
							.get("confidence");

			AttributeDef bucketDef =
					adef.getProperties().getDataMap()
							.get("bucket");

			List<Map<String, AttributeData>> mList =
					new ArrayList<Map<String, AttributeData>>();

			if (null != lists && lists.hasData()) {
				// IList rows are numbered from 1, so the loop runs from 1 through numRows
				// inclusive and moves the cursor before each read.
				for (int i = 1; i <= lists.numRows(); i++) {
					try {
						lists.moveTo(i);

						Map<String, AttributeData> m =
								new HashMap<String, AttributeData>();
						String value = lists.getValue("assettype");
						m.put(assettypeDef.getName(), new AttributeDataImpl(
								assettypeDef, assettypeDef.getName(),
								assettypeDef.getType(), value));

						// The assetid entry pairs the row's assettype value with its parsed id, so
						// a row with assettype Product and assetid 42 yields an AssetIdImpl of
						// Product and 42.
						m.put(assetidDef.getName(), new AttributeDataImpl(
								assetidDef, assetidDef.getName(),
								assetidDef.getType(), new AssetIdImpl(value,
										Long.parseLong(lists
												.getValue("assetid")))));

						m.put(
								confidenceDef.getName(),
								new AttributeDataImpl(
										confidenceDef,
										confidenceDef
												.getName(),
										confidenceDef
												.getType(),
										lists.getValue("confidence")));
						m.put(bucketDef.getName(), new AttributeDataImpl(
								bucketDef, bucketDef.getName(),
								bucketDef.getType(), lists.getValue("bucket")));

						// A row is added only after all four columns are read; if one throws
						// NoSuchFieldException, the error is logged and that row is dropped.
						mList.add(m);
					} catch (NoSuchFieldException e) {
						_logger.error(e);
					}
				}
			}

			// The attribute is added even when the list is absent or empty, so a requested
			// Manualrecs always yields an entry for a RelationshipInstance.
			AttributeData d = new AttributeDataImpl(
					adef,
					adef.getName(),
					adef.getType(),
					mList);
			data.addAttributeData(d);
		}
	}

	private void _getSortOrder(MutableAssetData data, IAsset asset) {
		RelationshipInstance advCol = null;
		if (asset instanceof RelationshipInstance) {
			advCol = (RelationshipInstance) asset;

			IList lists = advCol.getSortOrder();
			List<Map<String, AttributeData>> sortOrderList =
					new ArrayList<Map<String, AttributeData>>();
			// adef supplies only the three column definitions here; the Sortorder attribute below
			// is built from the asset id's type, a null second argument, the name Sortorder and
			// AttributeTypeEnum.LIST.
			AttributeDef adef =
					_findAttributeDef("AdvCols", _def.getAttributeDefs(),
							"Sortorder");
			AttributeDef typenameDef =
					adef.getProperties().getDataMap()
							.get("attributetypename");
			AttributeDef nameDef =
					adef.getProperties().getDataMap()
							.get("attributename");
			AttributeDef directionDef =
					adef.getProperties().getDataMap()
							.get("direction");

			if (null != lists && lists.hasData()) {
				// The same 1-based walk as for manual recommendations, with one map per row keyed
				// by the column definitions' names.
				for (int i = 1; i <= lists.numRows(); i++) {
					try {
						lists.moveTo(i);
						Map<String, AttributeData> sortOrder =
								new HashMap<String, AttributeData>();
						sortOrder.put(typenameDef.getName(),
								new AttributeDataImpl(typenameDef, typenameDef
										.getName(), typenameDef.getType(),
										lists
												.getValue("attributetypename")));
						sortOrder.put(nameDef.getName(), new AttributeDataImpl(
								nameDef,
								nameDef.getName(), nameDef.getType(), lists
										.getValue("attributename")));
						sortOrder.put(directionDef.getName(),
								new AttributeDataImpl(directionDef,
										directionDef.getName(), directionDef
												.getType(), lists
												.getValue("direction")));
						sortOrderList.add(sortOrder);
					} catch (NoSuchFieldException e) {
						_logger.error(e);
					}
				}
			}

			AttributeData d =
					new AttributeDataImpl(
							data.getAssetId().getType(),
							null,
							"Sortorder",
							AttributeTypeEnum.LIST,
							sortOrderList);
			data.addAttributeData(d);
		}
	}

	private void _getTypes(MutableAssetData data, IAsset asset) {
		RelationshipInstance advCol = null;
		if (asset instanceof RelationshipInstance) {
			advCol = (RelationshipInstance) asset;

			String[] types = advCol.getAllAssetTypes();
			List<String> assettypes = new ArrayList<String>();
			AttributeDef adef =
					_findAttributeDef("AdvCols", _def.getAttributeDefs(),
							"types");

			// A null type list from the asset is recorded as the single marker _ALL_, which
			// AdvColsWriteStrategy turns back into setAll.
			if (null == types) {
				assettypes.add("_ALL_");
			} else {
				assettypes.addAll(Arrays.asList(types));
			}

			AttributeData d =
					new AttributeDataImpl(
							adef,
							adef.getName(),
							adef.getType(),
							assettypes);
			data.addAttributeData(d);
		}
	}

	private void _getElementAsset(MutableAssetData data, IAsset asset) {
		if (asset instanceof RelationshipInstance) {

			AttributeDef elementidDef =
					_findAttributeDef("AdvCols", _def.getAttributeDefs(),
							"elementid");
			AssetId elementId = null;
			String id = asset.Get("elementid");
			// The id is wrapped as a CSElement asset id; a missing or non-numeric value leaves it
			// null, and the attribute is still added with that null value.
			if (null != id) {
				try {
					elementId = new AssetIdImpl("CSElement", Long.parseLong(id));
				} catch (NumberFormatException e) {

				}

			}
			AttributeData d =
					new AttributeDataImpl(
							elementidDef,
							elementidDef.getName(),
							elementidDef.getType(),
							elementId);
			data.addAttributeData(d);
		}
	}

}
