/*
 * Reads the Attributes, Filters and Groups lists of a flex parent definition, through
 * FlexGroupTemplateInstance, into MutableAssetData. retrieveSpecialAttributes runs three readers,
 * and each walks one IList by 1-based row and turns each "assetid" into an AssetId. The AssetId's
 * type comes from the BaseFlexDefManager located for the asset type. Attributes and Groups come
 * back as a LIST of maps, Filters as an ARRAY of struct values. Each reader adds its attribute
 * even for an empty list.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.openmarket.assetframework.assettypemanager.AssetTypeManager;
import com.openmarket.gator.common.BaseFlexDefManager;
import com.openmarket.gator.flexgrouptemplates.FlexGroupTemplateInstance;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Reads the Attributes, Groups and Filters lists of a flex parent definition asset.
 *
 */
public class FlexPDReadStrategy  extends AbstractSpecialAssetReadStrategy implements AssetDataReadStrategy {
	/**
	 * Public fixed-size list of the three names, passed to the superclass as this type's special
	 * attributes.
	 */
	public static List<String> allFlexAttributes = Arrays.asList(new String[] {"Attributes","Filters","Groups"});
	// asset type used to locate the flex def manager that supplies the attribute, group and filter types
 	private String assettype;
	public FlexPDReadStrategy(
			final ICS ics,
			final String assettype) {
		super(ics, assettype, allFlexAttributes);
		this.assettype = assettype;
	}
	@Override
	protected void retrieveSpecialAttributes(final MutableAssetData data, final IAsset asset, final List<String> attributeNames) {
		// if attribute list not provided then return all available data
		// if provided and contains the specific attributes return it
		if (null == attributeNames || attributeNames.contains("Attributes") || attributeNames.contains("Filters") || attributeNames.contains("Groups") ) {
			_getAttributes(data, asset);
			_getFilters(data, asset);
			_getGroups(data, asset);
		}
	}
	/**
	 * Produces a LIST of maps with assetid, required and ordinal entries, keyed by the property
	 * definitions' names.
	 */
	private void _getAttributes(final MutableAssetData data, IAsset asset) {
		// Throws ClassCastException unless the asset is a flex group template instance.
		FlexGroupTemplateInstance instance = (FlexGroupTemplateInstance)asset;
		IList lists = instance.getAttributeList();
		List<Map<String,AttributeData>> mList = new ArrayList<Map<String,AttributeData>>();
		// Attributes lv dt
		AttributeDef aDef = _findAttributeDef(this.assettype, _def.getAttributeDefs(), "Attributes");
		// returned listview attribute
		AttributeDef assetidDef = aDef.getProperties().getAssetid();
		AttributeDef reqDef = aDef.getProperties().getRequired();
		AttributeDef ordinalDef = aDef.getProperties().getOrdinal();
		try {
			// With a null or empty list there is no manager lookup, and an empty LIST is still
			// added below.
			if (null != lists && lists.hasData()) {
                // Resolved once per call to give the attribute asset type for every row's AssetId.
                BaseFlexDefManager srcmgr = (BaseFlexDefManager) new AssetTypeManager(_ics).locateAssetManager(this.assettype);
				String attributeType= srcmgr.getAttributeType();
				// i goes from 1 to numRows inclusive, and moveTo(i) selects the row that getValue
				// reads.
				for (int i = 1; i <= lists.numRows(); i++) {
					try {
						lists.moveTo(i);
						Map<String,AttributeData> m = new HashMap<String,AttributeData>();
						String id=lists.getValue("assetid");
	                    // Ordinal and required come from the instance, keyed by the row's id.
	                    int ordinal = instance.getAttributeOrdinal(id);
	                    boolean req = instance.getAttributeRequired(id);
						// For example, the id "57" gives the number 57 with the attribute type. A
						// non-numeric id throws NumberFormatException, which the outer catch
						// rethrows wrapped, stopping the read.
						AssetId aid = new AssetIdImpl(attributeType, Long.parseLong(id));
						m.put(assetidDef.getName(),	 new AttributeDataImpl(assetidDef, assetidDef.getName(), assetidDef.getType(), aid));
						m.put(reqDef.getName(), new AttributeDataImpl(reqDef, reqDef.getName(), reqDef.getType(), String.valueOf(req)));
						// The ordinal goes in as an int here but as text in _getGroups.
						m.put(ordinalDef.getName(), new AttributeDataImpl(ordinalDef, ordinalDef.getName(), ordinalDef.getType(), ordinal));
						mList.add(m);
					} catch (NoSuchFieldException e) {
						_logger.error(e);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		AttributeData d = new AttributeDataImpl(data.getAssetId().getType(), null, aDef.getName(), AttributeTypeEnum.LIST, mList);
		data.addAttributeData(d);
	}
	/**
	 * Reads parent group templates the same way, adding a multiple flag and using the manager's
	 * group type.
	 */
	private void _getGroups(final MutableAssetData data, IAsset asset) {
		FlexGroupTemplateInstance instance = (FlexGroupTemplateInstance)asset;
		IList lists = instance.getParentGroupTemplates();
		List<Map<String,AttributeData>> mList = new ArrayList<Map<String,AttributeData>>();
		// Groups lv dt
		AttributeDef aDef = _findAttributeDef(this.assettype, _def.getAttributeDefs(), "Groups");
		// returned listview's attribute
		AttributeDef assetidDef = aDef.getProperties().getAssetid();
		AttributeDef reqDef = aDef.getProperties().getRequired();
		AttributeDef multipleDef = aDef.getProperties().getMultiple();
		AttributeDef ordinalDef = aDef.getProperties().getOrdinal();
		try {
			if (null != lists && lists.hasData()) {
                BaseFlexDefManager srcmgr = (BaseFlexDefManager) new AssetTypeManager(_ics).locateAssetManager(this.assettype);
				String groupType= srcmgr.getGroupType();
				for (int i = 1; i <= lists.numRows(); i++) {
					try {
						lists.moveTo(i);
						Map<String,AttributeData> m = new HashMap<String,AttributeData>();
						String id=lists.getValue("assetid");
                        int ordinal = instance.getParentGroupOrdinal(id);
                        boolean req = instance.getParentGroupRequired(id);
                        boolean multiple = instance.getParentGroupMultiple(id);
						AssetId aid = new AssetIdImpl(groupType, Long.parseLong(id));
						m.put(assetidDef.getName(),	 new AttributeDataImpl(assetidDef, assetidDef.getName(), assetidDef.getType(), aid));
						m.put(reqDef.getName(), new AttributeDataImpl(reqDef, reqDef.getName(), reqDef.getType(), String.valueOf(req)));
						m.put(multipleDef.getName(), new AttributeDataImpl(multipleDef, multipleDef.getName(), multipleDef.getType(), String.valueOf(multiple)));
						// Required, multiple and ordinal are all stored as text, for example
						// "true", "false" and "3".
						m.put(ordinalDef.getName(), new AttributeDataImpl(ordinalDef, ordinalDef.getName(), ordinalDef.getType(), String.valueOf(ordinal)));
						mList.add(m);
					} catch (NoSuchFieldException e) {
						_logger.error(e);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		AttributeData d = new AttributeDataImpl(data.getAssetId().getType(), null, aDef.getName(), AttributeTypeEnum.LIST, mList);
		data.addAttributeData(d);
	}
	/**
	 * Builds an ARRAY of filter structs; the struct definition sits under "Filters" in the outer
	 * definition's data map.
	 */
	private void _getFilters(final MutableAssetData data, IAsset asset) {
		FlexGroupTemplateInstance instance = (FlexGroupTemplateInstance)asset;
		IList lists = instance.getFilters();
		List<AttributeData> mList = new ArrayList<AttributeData>();
		// Filters lv dt
		AttributeDef aDef = _findAttributeDef(this.assettype, _def.getAttributeDefs(), "Filters");
		// Filter is a struct
		AttributeDef structDef = aDef.getProperties().getDataMap().get("Filters");
		// returned listview filters attribute
		AttributeDef assetidDef = structDef.getProperties().getFilter();
		AttributeDef ordinalDef = structDef.getProperties().getOrdinal();
		try {
			if (null != lists && lists.hasData()) {
                BaseFlexDefManager srcmgr = (BaseFlexDefManager) new AssetTypeManager(_ics).locateAssetManager(this.assettype);
				String filterType= srcmgr.getFilterType();
				for (int i = 1; i <= lists.numRows(); i++) {
					try {
						lists.moveTo(i);
						Map<String,AttributeData> m = new HashMap<String,AttributeData>();
						String id=lists.getValue("assetid");
	                    // Raw text from the ordinal column, not a number.
	                    String ordinal=lists.getValue("ordinal");
						AssetId aid = new AssetIdImpl(filterType, Long.parseLong(id));
						m.put(assetidDef.getName(),	 new AttributeDataImpl(assetidDef, assetidDef.getName(), assetidDef.getType(), aid));
						m.put(ordinalDef.getName(), new AttributeDataImpl(ordinalDef, ordinalDef.getName(), ordinalDef.getType(), ordinal));
						mList.add(new AttributeDataImpl(structDef, structDef.getName(), structDef.getType(), m));
					} catch (NoSuchFieldException e) {
						_logger.error(e);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Named after the struct definition, unlike the LIST results.
		AttributeData d = new AttributeDataImpl(data.getAssetId().getType(), null, structDef.getName(), AttributeTypeEnum.ARRAY, mList);
		data.addAttributeData(d);
	}
}
