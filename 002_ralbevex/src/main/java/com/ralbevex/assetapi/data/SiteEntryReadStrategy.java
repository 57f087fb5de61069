/*
 * Reads the page-related attributes of a SiteEntry asset into MutableAssetData: page name, element
 * reference, root element, both cache settings, page criteria, status, default arguments and the
 * pagelet flag. The base read strategy is built with "SiteEntry" and these nine names, then calls
 * retrieveSpecialAttributes, which reads all of them for a null request or only the named ones.
 * Each reader checks that the asset is a SiteEntryInstance, looks up its definition in _def, reads
 * the catalog entry or its PageData and adds one AttributeData. Where PageData is null, the
 * PageData-based readers fall back to an empty string, an empty list or false.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.ContentServer.PageData;
import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.def.AttributeDef;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.SiteEntryInstance;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.ISiteCatalogEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SiteEntryReadStrategy extends AbstractSpecialAssetReadStrategy
		implements AssetDataReadStrategy {

	private static String pagename = "pagename";
	private static String cselement_id = "cselement_id";
	private static String rootelement = "rootelement";
	private static String sscacheinfo = "sscacheinfo";
	private static String cscacheinfo = "cscacheinfo";
	private static String pagecriteria = "pagecriteria";
	private static String csstatus = "csstatus";
	private static String defaultarguments = "defaultarguments";
	private static String pageletonly = "pageletonly";

	
	/**
	 * These nine names are handed to the base class as the attributes this strategy fills itself.
	 */
	private static List<String> thisSpecialAttributes = Arrays.asList(
			SiteEntryReadStrategy.pagename, SiteEntryReadStrategy.cselement_id,
			SiteEntryReadStrategy.rootelement, SiteEntryReadStrategy.sscacheinfo,
			SiteEntryReadStrategy.cscacheinfo, SiteEntryReadStrategy.pagecriteria,
			SiteEntryReadStrategy.csstatus, SiteEntryReadStrategy.defaultarguments,
			SiteEntryReadStrategy.pageletonly );

	/**
	 * The two names that, besides the basic ones, count as standard for a SiteEntry.
	 */
	public static List<String> SiteEntryStandardAttributes = Arrays.asList(
			"cselement_id", "cs_wrapper");

	/**
	 * Union of the basic standard names and the two above, filled once by the static block when
	 * the class loads.
	 */
	public static List<String> allSiteEntryStandardAttributes = new ArrayList<String>();

	static {
		allSiteEntryStandardAttributes
				.addAll(BasicAssetDataReadStrategy.basicStandAttributes);
		allSiteEntryStandardAttributes.addAll(SiteEntryStandardAttributes);
	}

	@Override
	protected boolean allStandardAttributes(List<String> attributeNames) {
		boolean ret = true;
		if (null != attributeNames) {
			ret = allSiteEntryStandardAttributes.containsAll(attributeNames);
		}
		return ret;
	}

	public SiteEntryReadStrategy(ICS ics) {
		super(ics, "SiteEntry", thisSpecialAttributes);
	}

	@Override
	protected void retrieveSpecialAttributes(MutableAssetData data,
			IAsset asset, List<String> attributeNames) {
		// Returning early skips the per-name checks, since the full read already covers every
		// name.
		if (null == attributeNames) {
			_getAllSpecialAttributes(data, asset);
			return;
		}
		// Each name is tested on its own, so attributes are added in this fixed order rather than
		// the caller's order, and a name repeated in the request is still read once.
		if (attributeNames.contains(SiteEntryReadStrategy.pagename)) {
			_getPagename(data, asset);
		}
		if (attributeNames.contains(SiteEntryReadStrategy.cselement_id))
		{
			_getCSElementID(data, asset);
		}
		if (attributeNames.contains(SiteEntryReadStrategy.rootelement))
		{
			_getRootelement(data, asset);
		}
		if (attributeNames.contains(SiteEntryReadStrategy.sscacheinfo))
		{
			_getSscacheinfo(data, asset);
		}
		if (attributeNames.contains(SiteEntryReadStrategy.cscacheinfo))
		{
			_getCscacheinfo(data, asset);
		}
		if (attributeNames.contains(SiteEntryReadStrategy.pagecriteria))
		{
			_getPagecriteria(data, asset);
		}
		if (attributeNames.contains(SiteEntryReadStrategy.csstatus))
		{
			_getCsstatus(data, asset);
		}
		if (attributeNames.contains(SiteEntryReadStrategy.defaultarguments))
		{
			_getDefaultarguments(data, asset);
		}
		if (attributeNames.contains(SiteEntryReadStrategy.pageletonly))
		{
			_getPageletonly(data, asset);
		}

	}

	private void _getPageletonly(MutableAssetData data, final IAsset asset) {
		SiteEntryInstance sInstance = null;
		if (asset instanceof SiteEntryInstance) {
			sInstance = (SiteEntryInstance) asset;
			ISiteCatalogEntry entry = sInstance.getSiteEntry();
			PageData pagedata = entry.getPageData();
			AttributeDef attrDef = _findAttributeDef("SiteEntry", _def
					.getAttributeDefs(), SiteEntryReadStrategy.pageletonly);
			// With no PageData the flag is false; it is stored as the string "true" or "false".
			Boolean pageletOnly = null != pagedata && pagedata.isPageletOnly();
			AttributeData attrData = new AttributeDataImpl(attrDef,
					attrDef.getName(), attrDef.getType(), pageletOnly
							.toString());
			data.addAttributeData(attrData);
		}
	}

	private void _getDefaultarguments(MutableAssetData data, final IAsset asset) {
		SiteEntryInstance sInstance = null;
		if (asset instanceof SiteEntryInstance) {
			sInstance = (SiteEntryInstance) asset;
			ISiteCatalogEntry entry = sInstance.getSiteEntry();
			PageData pagedata = entry.getPageData();
			// attrDef and argDef come from the same lookup. The nested "DefaultArguments"
			// definition describes one name/value struct, and its "name" and "value" members type
			// each half of a pair.
			AttributeDef attrDef = _findAttributeDef("SiteEntry", _def
					.getAttributeDefs(), SiteEntryReadStrategy.defaultarguments);
			List<AttributeData> dataList = new ArrayList<AttributeData>();
			AttributeDef argDef = _findAttributeDef("SiteEntry", _def
					.getAttributeDefs(), SiteEntryReadStrategy.defaultarguments);
			AttributeDef structArgsDef = argDef.getProperties().getDataMap()
					.get("DefaultArguments");
			AttributeDef nameDef = structArgsDef.getProperties().getDataMap()
					.get("name");
			AttributeDef valuesDef = structArgsDef.getProperties()
					.getDataMap().get("value");
			// Without PageData the attribute is still added, holding an empty list.
			if (null != pagedata) {
				Map mapData = pagedata.getDefaultArguments();
				Set keys = mapData.keySet();
				// Each map key becomes one struct in the list; for example, defaults {a=1, b=2}
				// give two structs, each holding a "name" and a "value" AttributeData keyed by the
				// member definitions' names. List order follows the map's key iteration.
				for (Object key : keys) {
					Map<String, AttributeData> valuesStrcutData = new HashMap<String, AttributeData>();
					AttributeData name = new AttributeDataImpl(nameDef,
							nameDef.getName(), nameDef.getType(), key);
					AttributeData value = new AttributeDataImpl(valuesDef,
							valuesDef.getName(), valuesDef.getType(), mapData
									.get(key));
					valuesStrcutData.put(nameDef.getName(), name);
					valuesStrcutData.put(valuesDef.getName(), value);
					dataList.add(new AttributeDataImpl(structArgsDef,
							structArgsDef.getName(), structArgsDef.getType(),
							valuesStrcutData));
				}
			}
			AttributeData attrData = new AttributeDataImpl(attrDef,
					attrDef.getName(), attrDef.getType(), dataList);
			data.addAttributeData(attrData);
		}
	}

	private void _getCsstatus(MutableAssetData data, IAsset asset) {
		SiteEntryInstance sInstance = null;
		if (asset instanceof SiteEntryInstance) {
			sInstance = (SiteEntryInstance) asset;
			ISiteCatalogEntry entry = sInstance.getSiteEntry();
			PageData pagedata = entry.getPageData();
			AttributeDef attrDef = _findAttributeDef("SiteEntry", _def
					.getAttributeDefs(), SiteEntryReadStrategy.csstatus);
			// A missing PageData gives an empty string rather than null.
			String value = null == pagedata ? "" : pagedata.getStatus();
			AttributeData attrData = new AttributeDataImpl(attrDef,
					attrDef.getName(), attrDef.getType(), value);
			data.addAttributeData(attrData);
		}
	}

	private void _getPagecriteria(MutableAssetData data, final IAsset asset) {
		SiteEntryInstance sInstance = null;
		if (asset instanceof SiteEntryInstance) {
			sInstance = (SiteEntryInstance) asset;
			ISiteCatalogEntry entry = sInstance.getSiteEntry();
			PageData pagedata = entry.getPageData();
			AttributeDef attrDef = _findAttributeDef("SiteEntry", _def
					.getAttributeDefs(), SiteEntryReadStrategy.pagecriteria);
			// Missing PageData gives an immutable empty list as the criteria.
			List criteria = null == pagedata ? Collections.emptyList()
					: pagedata.getPageCriteria();
			AttributeData attrData = new AttributeDataImpl(attrDef,
					attrDef.getName(), attrDef.getType(), criteria);
			data.addAttributeData(attrData);
		}
	}

	private void _getCscacheinfo(MutableAssetData data, IAsset asset) {
		SiteEntryInstance sInstance = null;
		if (asset instanceof SiteEntryInstance) {
			sInstance = (SiteEntryInstance) asset;
			ISiteCatalogEntry entry = sInstance.getSiteEntry();
			PageData pagedata = entry.getPageData();
			AttributeDef attrDef = _findAttributeDef("SiteEntry", _def
					.getAttributeDefs(), SiteEntryReadStrategy.cscacheinfo);
			// The cache info object is stored in its toString form.
			String value = null == pagedata ? "" : pagedata.getCSCacheInfo()
					.toString();
			AttributeData attrData = new AttributeDataImpl(attrDef,
					attrDef.getName(), attrDef.getType(), value);
			data.addAttributeData(attrData);
		}
	}

	private void _getSscacheinfo(MutableAssetData data, IAsset asset) {
		SiteEntryInstance sInstance = null;
		if (asset instanceof SiteEntryInstance) {
			sInstance = (SiteEntryInstance) asset;
			ISiteCatalogEntry entry = sInstance.getSiteEntry();
			PageData pagedata = entry.getPageData();
			AttributeDef attrDef = _findAttributeDef("SiteEntry", _def
					.getAttributeDefs(), SiteEntryReadStrategy.sscacheinfo);
			// Same handling as the other cache setting: an empty string without PageData, toString
			// otherwise.
			String value = null == pagedata ? "" : pagedata.getSSCacheInfo()
					.toString();
			AttributeData attrData = new AttributeDataImpl(attrDef,
					attrDef.getName(), attrDef.getType(), value);
			data.addAttributeData(attrData);
		}
	}

	private void _getRootelement(MutableAssetData data, IAsset asset) {
		SiteEntryInstance sInstance = null;
		if (asset instanceof SiteEntryInstance) {
			sInstance = (SiteEntryInstance) asset;
			ISiteCatalogEntry entry = sInstance.getSiteEntry();
			AttributeDef attrDef = _findAttributeDef("SiteEntry", _def
					.getAttributeDefs(), SiteEntryReadStrategy.rootelement);
			// The root element is read from the catalog entry itself, so this reader has no
			// PageData fallback.
			String value = entry.getRootelement();
			AttributeData attrData = new AttributeDataImpl(attrDef,
					attrDef.getName(), attrDef.getType(), value);
			data.addAttributeData(attrData);
		}
	}

	/**
	 * Runs every reader in the same order that the selective path uses.
	 */
	private void _getAllSpecialAttributes(MutableAssetData data,
			final IAsset asset) {
		_getPagename(data, asset);
		_getCSElementID(data, asset);
		_getRootelement(data, asset);
		_getSscacheinfo(data, asset);
		_getCscacheinfo(data, asset);
		_getPagecriteria(data, asset);
		_getCsstatus(data, asset);
		_getDefaultarguments(data, asset);
		_getPageletonly(data, asset);
	}

	private void _getPagename(MutableAssetData data, IAsset asset) {
		SiteEntryInstance sInstance = null;
		if (asset instanceof SiteEntryInstance) {
			sInstance = (SiteEntryInstance) asset;
			ISiteCatalogEntry entry = sInstance.getSiteEntry();
			AttributeDef pagenameDef = _findAttributeDef("SiteEntry", _def
					.getAttributeDefs(), SiteEntryReadStrategy.pagename);
			// The page name also comes straight from the catalog entry, not from PageData.
			String value = entry.getPagename();
			AttributeData attrData = new AttributeDataImpl(pagenameDef,
					pagenameDef.getName(), pagenameDef.getType(), value);
			data.addAttributeData(attrData);
		}
	}

	private void _getCSElementID(MutableAssetData data, IAsset asset) {
		if (asset instanceof SiteEntryInstance) {
			AttributeDef attrDef = _findAttributeDef("SiteEntry", _def
					.getAttributeDefs(), SiteEntryReadStrategy.cselement_id);
			AssetId assetId = null;
			// The element id is read as raw text from the asset and turned into an AssetId of type
			// "CSElement"; for example, "1234" gives id 1234. A null or non-numeric value leaves
			// assetId null, but the attribute is still added.
			String id = asset.Get(SiteEntryReadStrategy.cselement_id);
			if (null != id) {
				try {
					assetId = new AssetIdImpl("CSElement", Long
							.parseLong(id));
				} catch (NumberFormatException e) {
					// not a numeric id: the attribute is left without a value
				}

			}
			AttributeData attrData = new AttributeDataImpl(attrDef,
					attrDef.getName(), attrDef.getType(), assetId);
			data.addAttributeData(attrData);
		}
	}

}
