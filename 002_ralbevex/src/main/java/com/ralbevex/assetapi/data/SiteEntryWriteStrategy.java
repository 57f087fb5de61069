/*
 * Writes SiteEntry attributes from AssetData back onto the asset's site catalog entry and its
 * PageData. _populateSpecialAttributes casts the asset to SiteEntryInstance and sets each field in
 * a fixed order, using an empty string, an empty list or false when an optional attribute is
 * absent. Any exception along the way, including a bad cast, is wrapped in AssetAccessException,
 * and setters that ran before the failure stay applied.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.xcelerate.asset.SiteEntryInstance;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.ISiteCatalogEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SiteEntryWriteStrategy extends
		AbstractSpecialAssetTypeWriteStrategy {

	private static String pagename = "pagename";
	private static String cselement_id = "cselement_id";
	private static String rootelement = "rootelement";
	/**
	 * "acl" is read and written below but is not among the names returned by
	 * _getSpecialAttributes.
	 */
	private static String acl = "acl";
	private static String sscacheinfo = "sscacheinfo";
	private static String cscacheinfo = "cscacheinfo";
	private static String pagecriteria = "pagecriteria";
	private static String csstatus = "csstatus";
	private static String defaultarguments = "defaultarguments";
	private static String pageletonly = "pageletonly";
	private static List<String> thisSpecialAttributes = Arrays.asList(
			SiteEntryWriteStrategy.pagename, SiteEntryWriteStrategy.cselement_id,
			SiteEntryWriteStrategy.rootelement, SiteEntryWriteStrategy.sscacheinfo,
			SiteEntryWriteStrategy.cscacheinfo, SiteEntryWriteStrategy.pagecriteria,
			SiteEntryWriteStrategy.csstatus, SiteEntryWriteStrategy.defaultarguments,
			SiteEntryWriteStrategy.pageletonly );

	public SiteEntryWriteStrategy(ICS ics) {
		super(ics);
	}

	@Override
	protected List<String> _getSpecialAttributes() {
		return thisSpecialAttributes;
	}

	@Override
	protected void _populateSpecialAttributes(IAsset ret, AssetData data)
			throws AssetAccessException {
		_popuateSiteEntry((SiteEntryInstance) ret, data);
	}

	private void _popuateSiteEntry(SiteEntryInstance instance, AssetData data)
			throws AssetAccessException {
		if (null != data) {
			try {
				ISiteCatalogEntry entry = instance.getSiteEntry();
				// The page name has no presence check, so a missing attribute throws
				// NullPointerException, which is wrapped below.
				String pageName = (String) data.getAttributeData(
						SiteEntryWriteStrategy.pagename).getData();
				entry.setPagename(pageName);

				String rootElement = "";
				if (null != data.getAttributeData(SiteEntryWriteStrategy.rootelement)) {
					rootElement = (String) data.getAttributeData(
							SiteEntryWriteStrategy.rootelement).getData();
				}
				entry.setRootelement(rootElement);

				String cacheinfo = "";
				if (null != data.getAttributeData(SiteEntryWriteStrategy.sscacheinfo)) {
					cacheinfo = (String) data.getAttributeData(
							SiteEntryWriteStrategy.sscacheinfo).getData();
				}
				entry.set(SiteEntryWriteStrategy.sscacheinfo, cacheinfo);

				cacheinfo = "";
				if (null != data.getAttributeData(SiteEntryWriteStrategy.cscacheinfo)) {
					cacheinfo = (String) data.getAttributeData(
							SiteEntryWriteStrategy.cscacheinfo).getData();
				}
				entry.set(SiteEntryWriteStrategy.cscacheinfo, cacheinfo);
				// Absent criteria write an empty list, so the entry ends up with no page criteria.
				List<String> criteria = Collections.emptyList();
				if (null != data.getAttributeData(SiteEntryWriteStrategy.pagecriteria)) {
					criteria = (List<String>) data.getAttributeData(
							SiteEntryWriteStrategy.pagecriteria).getData();
				}
				entry.getPageData().setPageCriteria(criteria);

				String csStatus = "";
				if (null != data.getAttributeData(SiteEntryWriteStrategy.csstatus)) {
					csStatus = (String) data
							.getAttributeData(SiteEntryWriteStrategy.csstatus).getData();
				}
				entry.setCsstatus(csStatus);

				Boolean pagelet = Boolean.FALSE;
				if (null != data.getAttributeData(SiteEntryWriteStrategy.pageletonly)) {
					// The value is parsed from its string form: "true" in any letter case gives
					// true, and anything else gives false.
					pagelet = Boolean.parseBoolean(data
							.getAttributeData(SiteEntryWriteStrategy.pageletonly)
							.getData().toString());
				}
				entry.getPageData().setPageletOnly(pagelet);

				Map<String, String> defaultArgs = new HashMap<String, String>();
				// Default arguments must be present. Each element holds a map with "name" and
				// "value" entries, and a repeated name keeps the last value put into the HashMap.
				List<AttributeData> args = data.getAttributeData(
						SiteEntryWriteStrategy.defaultarguments).getDataAsList();
				for (AttributeData arg : args) {
					HashMap<String, AttributeData> map = (HashMap<String, AttributeData>) arg
							.getData();
					String name = (String) map.get("name").getData();
					String value = (String) map.get("value").getData();
					defaultArgs.put(name, value);
				}
				entry.getPageData().setDefaultArguments(defaultArgs);

				// An absent acl attribute writes an empty string.
				String acls = "";
				if (null != data.getAttributeData(SiteEntryWriteStrategy.acl)) {
					acls = (String) data.getAttributeData(SiteEntryWriteStrategy.acl)
							.getData();
				}
				entry.setAcl(acls);

			} catch (Exception e) {
				throw new AssetAccessException(e);
			}
		}
	}

}
