/*
 * Reads the special attributes of a Template asset from a TemplateInstance and turns each one into
 * a tree of AttributeData values added to a MutableAssetData. retrieveSpecialAttributes picks
 * readers by requested name, or runs all of them when the list is null. Each reader checks that
 * the asset is a TemplateInstance and fetches that attribute's definition. It then walks the
 * nested "Structure ..." child definitions through getProperties().getDataMap() and builds nested
 * maps and lists, each leaf tagged with its child definition. The static name lists feed the
 * superclass constructor and the test for whether a request names only standard attributes.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.ContentServer.PageData;
import COM.FutureTense.Interfaces.FTVAL;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.Utilities;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.util.AssetUtil;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.TemplateInstance;
import com.openmarket.xcelerate.common.ArgStruct;
import com.openmarket.xcelerate.common.CalledValues;
import com.openmarket.xcelerate.common.CompositionValues;
import com.openmarket.xcelerate.common.MapValues;
import com.openmarket.xcelerate.common.ThumbnailValues;
import com.openmarket.xcelerate.interfaces.IArgument;
import com.openmarket.xcelerate.interfaces.IArgumentList;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.IElementCatalogEntry;
import com.openmarket.xcelerate.interfaces.ISiteCatalogEntry;
import com.openmarket.xcelerate.interfaces.ISubtypeList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * support Template special attributes
 * "Arguments","Composition","Called","Thumbnail","Mapping","element","acl","pagecriteria","applicablesubtypes"
 * Template-specific standard attrs are :
 * rootelement,ttype,keyword
 */
final class TemplateReadStrategy extends AbstractSpecialAssetReadStrategy
		implements AssetDataReadStrategy {
	/**
	 * Attribute names used in three places: in the special-attribute list, as the lookup key for
	 * the definition, and, for acl, as the key read from a site catalog entry.
	 */
	private static String element = "element";
	private static String acl = "acl";
	private static String pagecriteria = "pagecriteria";
	private static final String SUBTYPES = "applicablesubtypes";
	/**
	 * The nine names handed to the superclass; retrieveSpecialAttributes tests for exactly these
	 * same names when choosing which readers to run.
	 */
	private static List<String> thisSpecialAttributes = Arrays.asList(
			"Arguments", "Composition", "Called", "Thumbnail", "Mapping",
			element, acl, pagecriteria, SUBTYPES);

	/**
	 * Standard attributes that only Template has; they are appended to the basic ones to form the
	 * full standard set below.
	 */
	public static List<String> templatePrimaryAttributes = Arrays.asList(
			"rootelement", "ttype", "keyword");
	/**
	 * Filled once by the static block when the class loads: the basic standard names first, then
	 * the three template ones.
	 */
	public static List<String> allTemplateStandardAttributes = new ArrayList<String>();
	static {
		// Reading basicStandAttributes here forces that class to initialise first, so its list is
		// already populated when it is copied.
		allTemplateStandardAttributes.addAll(
				BasicAssetDataReadStrategy.basicStandAttributes);
		allTemplateStandardAttributes.addAll(templatePrimaryAttributes);
	}

	/**
	 * Returns true for a null list and for an empty list, since containsAll of nothing is true.
	 * For example, ["ttype", "rootelement"] gives true because both are in
	 * templatePrimaryAttributes, while any name absent from the combined list makes the whole
	 * result false.
	 */
	protected boolean _allStandardAttributes(List<String> attributeNames) {
		boolean ret = true;
		if (null != attributeNames)
			ret = allTemplateStandardAttributes.containsAll(attributeNames);
		return ret;
	}

	/**
	 * Registers this strategy for the asset type "Template" with its nine special attribute names.
	 */
	public TemplateReadStrategy(ICS ics) {
		super(ics, "Template", thisSpecialAttributes);
	}

	/**
	 * A null list means every special attribute is read. Otherwise each name is tested on its own
	 * with contains, so a name listed twice is still read once, unknown names are ignored, and the
	 * readers always run in this fixed sequence whatever the order of the request.
	 */
	@Override
	protected void retrieveSpecialAttributes(MutableAssetData data, IAsset asset, List<String> attributeNames)
			throws AssetAccessException {
		if (null == attributeNames) {
			_getAllSpecialAttributes(data, asset);
			return;
		}
		if (attributeNames.contains("Arguments")) {
			_getArgments(data, asset);
		}
		if (attributeNames.contains("Composition")) {
			_getCompositions(data, asset);
		}
		if (attributeNames.contains("Called")) {
			_getCalledValues(data, asset);
		}
		if (attributeNames.contains("Thumbnail")) {
			_getThumbnailValues(data, asset);
		}
		if (attributeNames.contains("Mapping")) {
			_getMapValues(data, asset);
		}
		if (attributeNames.contains(element)) {
			_getElement(data, asset);
		}
		if (attributeNames.contains(acl)) {
			_getAcl(data, asset);
		}
		if (attributeNames.contains(pagecriteria)) {
			_getPagecriteria(data, asset);
		}
		if (attributeNames.contains(SUBTYPES)) {
			_getSubtypes(data, asset);
		}
	}

	/**
	 * Same nine readers in the same order as the selective path, so a full read and a read naming
	 * every attribute produce the same sequence of additions.
	 */
	private void _getAllSpecialAttributes(MutableAssetData data, IAsset asset)
			throws AssetAccessException {
		_getArgments(data, asset);
		_getCompositions(data, asset);
		_getCalledValues(data, asset);
		_getThumbnailValues(data, asset);
		_getMapValues(data, asset);
		_getElement(data, asset);
		_getAcl(data, asset);
		_getPagecriteria(data, asset);
		_getSubtypes(data, asset);
	}

	/**
	 * Unlike the other readers, the definition is looked up before the instanceof check. Nothing
	 * is added for a non-template asset, and a null subtype list still yields an empty list value.
	 */
	private void _getSubtypes(MutableAssetData data, IAsset asset) {
		TemplateInstance sInstance = null;
		AttributeDef aDef = _findAttributeDef("Template",
				_def.getAttributeDefs(), SUBTYPES);
		if (asset instanceof TemplateInstance) {
			sInstance = (TemplateInstance) asset;
			ISubtypeList stypes = sInstance.getSubtypes();
			List<String> subtypesList = new ArrayList<String>();
			if (null != stypes) {
				// Copies the subtype names one by one into a fresh list, so the stored value is a
				// plain List of String.
				for (String s : stypes.getAllSubtypes()) {
					subtypesList.add(s);
				}
			}
			AttributeData d = new AttributeDataImpl(aDef, aDef.getName(),
					aDef.getType(), subtypesList);
			data.addAttributeData(d);
		}
	}

	/**
	 * Only the first site entry contributes page criteria; with no site entries an empty list is
	 * still added, so the attribute is always present for a template.
	 */
	private void _getPagecriteria(MutableAssetData data, IAsset asset) {
		TemplateInstance sInstance = null;
		if (asset instanceof TemplateInstance) {
			sInstance = (TemplateInstance) asset;
			ISiteCatalogEntry[] lists = sInstance.getSiteEntries();
			List<String> dataList = new ArrayList<String>();
			AttributeDef pagecriteriaDef = _findAttributeDef(
					"Template", _def.getAttributeDefs(), pagecriteria);
			// Guards both a null array and a zero-length one before indexing element 0.
			if (null != lists && lists.length > 0) {
				// only the first site entry is used
				ISiteCatalogEntry oneSc = lists[0];
				PageData pd = oneSc.getPageData();
				dataList.addAll(pd.getPageCriteria());
			}
			AttributeData d = new AttributeDataImpl(pagecriteriaDef,
					pagecriteriaDef.getName(), pagecriteriaDef.getType(),
					dataList);
			data.addAttributeData(d);
		}
	}

	/**
	 * The value is a list holding at most one string: the acl entry of the first site entry, or
	 * nothing when there are no site entries.
	 */
	private void _getAcl(MutableAssetData data, IAsset asset) {
		TemplateInstance sInstance = null;
		if (asset instanceof TemplateInstance) {
			sInstance = (TemplateInstance) asset;
			ISiteCatalogEntry[] lists = sInstance.getSiteEntries();
			List<String> dataList = new ArrayList<String>();
			AttributeDef aclDef = _findAttributeDef("Template",
					_def.getAttributeDefs(), acl);
			if (null != lists && lists.length > 0) {
				// only the first site entry is used
				ISiteCatalogEntry oneSc = lists[0];
				// Whatever the entry returns for the "acl" key is added as is, so a missing value
				// becomes a null element rather than an empty list.
				dataList.add(oneSc.get(acl));
			}
			AttributeData d = new AttributeDataImpl(aclDef, aclDef.getName(),
					aclDef.getType(), dataList);
			data.addAttributeData(d);
		}

	}

	/**
	 * Builds one "Structure Element" struct per element catalog entry, holding the element's name,
	 * file blob, description, resdetails and, when site entries have it as their root element,
	 * status, cache info and a list of those site entries with their default arguments.
	 */
	private void _getElement(MutableAssetData data, IAsset asset)
			throws AssetAccessException {
		TemplateInstance sInstance = null;
		if (asset instanceof TemplateInstance) {
			sInstance = (TemplateInstance) asset;
			List<AttributeData> dataList = new ArrayList<AttributeData>();
			IElementCatalogEntry[] elementCatalogEntries = sInstance
					.getElementEntries();
			// Every child definition is resolved once, before the loop. The chain runs element,
			// then Structure Element, then siteentry, then Structure siteentry, then
			// defaultarguments, then Structure defaultarguments, then name and value.
			AttributeDef elementDef = _findAttributeDef(
					"Template", _def.getAttributeDefs(), element);

			// assume the element def must return the structure element
			AttributeDef structElementDef = elementDef
					.getProperties().getDataMap().get("Structure Element");
			// These eight children of the element struct are the keys of each per-element map
			// built below.
			AttributeDef csstatusDef = structElementDef
					.getProperties().getDataMap().get("csstatus");
			AttributeDef sscacheinfoDef = structElementDef
					.getProperties().getDataMap().get("sscacheinfo");
			AttributeDef cscacheinfoDef = structElementDef
					.getProperties().getDataMap().get("cscacheinfo");
			AttributeDef resdetails1Def = structElementDef
					.getProperties().getDataMap().get("resdetails1");
			AttributeDef resdetails2Def = structElementDef
					.getProperties().getDataMap().get("resdetails2");
			AttributeDef descriptionDef = structElementDef
					.getProperties().getDataMap().get("description");
			AttributeDef elementnameDef = structElementDef
					.getProperties().getDataMap().get("elementname");
			AttributeDef urlDef = structElementDef
					.getProperties().getDataMap().get("url");

			// The siteentry child is a list whose items use the "Structure siteentry" definition.
			AttributeDef siteentryArrdef = structElementDef
					.getProperties().getDataMap().get("siteentry");
			AttributeDef structSiteentryDef = siteentryArrdef
					.getProperties().getDataMap().get("Structure siteentry");
			AttributeDef pagenameDef = structSiteentryDef
					.getProperties().getDataMap().get("pagename");
			AttributeDef defaultargumentsDef = structSiteentryDef
					.getProperties().getDataMap().get("defaultarguments");
			// Each default argument becomes a small struct with a name field and a value field.
			AttributeDef structDefaultargumentsDef = defaultargumentsDef
					.getProperties().getDataMap()
					.get("Structure defaultarguments");
			// name,value
			AttributeDef nameDef = structDefaultargumentsDef
					.getProperties().getDataMap().get("name");
			AttributeDef valueDef = structDefaultargumentsDef
					.getProperties().getDataMap().get("value");

			// Fetched once and scanned again for every element to find the entries whose root
			// element matches.
			ISiteCatalogEntry[] siteentries = sInstance.getSiteEntries();
			if (null != elementCatalogEntries
					&& elementCatalogEntries.length > 0) {
				// Sorts the array in place by the entries' natural ordering, so the resulting
				// element list follows that order rather than the order the instance returned.
				Arrays.sort(elementCatalogEntries);
				for (IElementCatalogEntry elementCatalogEntry : elementCatalogEntries) {
					// A fresh map per element; keys are the child definitions' names, so each
					// field appears at most once per element.
					Map<String, AttributeData> structElementData = new HashMap<String, AttributeData>();
					// elementname
					AttributeData elementnameAttributeData = new AttributeDataImpl(
							elementnameDef, elementnameDef.getName(),
							elementnameDef.getType(),
							elementCatalogEntry.getElementname());
					// url
					String docBase = AssetUtil.getDocBase(_ics,
							"ElementCatalog", false, null);
					// The blob pairs the URL spec with the ElementCatalog document base and the
					// bytes of the element's file data.
					String urlSpec = elementCatalogEntry.getUrlSpec();
					BlobObject urlBlobData = new BlobObjectImpl(urlSpec,
							docBase,
							elementCatalogEntry.getUrlFileData().getBytes());

					AttributeData urlAttributeData = new AttributeDataImpl(
							urlDef, urlDef.getName(), urlDef.getType(),
							urlBlobData);
					// description
					AttributeData descriptionAttributeData = new AttributeDataImpl(
							descriptionDef, descriptionDef.getName(),
							descriptionDef.getType(),
							elementCatalogEntry.getDescription());
					// resdetails2
					AttributeData resdetails2AttributeData = new AttributeDataImpl(
							resdetails2Def, resdetails2Def.getName(),
							resdetails2Def.getType(),
							elementCatalogEntry.getResDetails2());
					// resdetails1
					AttributeData resdetails1AttributeData = new AttributeDataImpl(
							resdetails1Def, resdetails1Def.getName(),
							resdetails1Def.getType(),
							elementCatalogEntry.getResDetails1());
					// An element with no site entries at all, or none whose root element equals
					// its name, gets no csstatus, cache info or siteentry keys.
					if (null != siteentries && siteentries.length > 0) {
						// site entries whose root element is this element
						List<ISiteCatalogEntry> siteCatalogEntries = new ArrayList<ISiteCatalogEntry>();
						for (ISiteCatalogEntry siteentry : siteentries) {
							// Match is by exact, case-sensitive string equality between the site
							// entry's root element and this element's name.
							if (siteentry.getRootelement().equals(
									elementCatalogEntry.getElementname())) {
								siteCatalogEntries.add(siteentry);
							}
						}
						// When several site entries match, the first one alone supplies csstatus
						// and both cache infos, while every match is listed under siteentry. For
						// example, two site entries rooted at element A give A one status and a
						// two-item siteentry list.
						if (siteCatalogEntries.size() > 0) {
							// csstatus
							PageData p = siteCatalogEntries.get(0)
									.getPageData();
							String csstatus = p.getStatus();
							// cscacheinfo
							String cscacheinfo = p.getCSCacheInfo().toString();
							// sscacheinfo
							String sscachieinfo = p.getSSCacheInfo().toString();

							// Status and both cache infos are stored as plain strings, the cache
							// infos through toString.
							structElementData.put(csstatusDef.getName(),
									new AttributeDataImpl(csstatusDef,
											csstatusDef.getName(),
											csstatusDef.getType(), csstatus));

							structElementData.put(cscacheinfoDef.getName(),
									new AttributeDataImpl(cscacheinfoDef,
											cscacheinfoDef.getName(),
											cscacheinfoDef.getType(),
											cscacheinfo));

							structElementData.put(sscacheinfoDef.getName(),
									new AttributeDataImpl(sscacheinfoDef,
											sscacheinfoDef.getName(),
											sscacheinfoDef.getType(),
											sscachieinfo));

							// more than one site entry may match
							List<AttributeData> siteentriesData = new ArrayList<AttributeData>();
							// Each matching site entry becomes one struct with its pagename and
							// its default arguments.
							for (ISiteCatalogEntry siteentry : siteCatalogEntries) {
								Map<String, AttributeData> siteentriesStructData = new HashMap<String, AttributeData>();
								// pagename
								String pagename = siteentry.getPagename();
								siteentriesStructData
										.put(pagenameDef.getName(),
												new AttributeDataImpl(
														pagenameDef, pagenameDef
																.getName(),
														pagenameDef.getType(),
														pagename));
								PageData pdn = siteentry.getPageData();
								// The raw map is iterated as String to String entries, and the
								// list order follows the map's own iteration order.
								Map defaultArgs = pdn.getDefaultArguments();
								Set<Map.Entry<String, String>> sets = defaultArgs
										.entrySet();
								// defaultarguments
								List<AttributeData> defaultArgumentStructDataList = new ArrayList<AttributeData>();
								// One name and value struct per default argument; an entry with no
								// defaults yields an empty defaultarguments list.
								for (Map.Entry<String, String> entry : sets) {
									Map<String, AttributeData> defaultArgumentStruct = new HashMap<String, AttributeData>();
									// name
									String name = entry.getKey();
									defaultArgumentStruct
											.put(nameDef.getName(),
													new AttributeDataImpl(
															nameDef, nameDef
																	.getName(),
															nameDef.getType(),
															name));
									// value
									String value = entry.getValue();
									defaultArgumentStruct
											.put(valueDef.getName(),
													new AttributeDataImpl(
															valueDef, valueDef
																	.getName(),
															valueDef.getType(),
															value));
									defaultArgumentStructDataList
											.add(new AttributeDataImpl(
													structDefaultargumentsDef,
													structDefaultargumentsDef
															.getName(),
													structDefaultargumentsDef
															.getType(),
													defaultArgumentStruct));
								}
								// The list is wrapped under the defaultarguments definition before
								// being stored in the site entry struct.
								AttributeData defaultargumentsAttriubteData = new AttributeDataImpl(
										defaultargumentsDef, defaultargumentsDef
												.getName(), defaultargumentsDef
												.getType(),
										defaultArgumentStructDataList);
								siteentriesStructData
										.put(defaultargumentsDef.getName(),
												defaultargumentsAttriubteData);
								siteentriesData
										.add(new AttributeDataImpl(
												structSiteentryDef,
												structSiteentryDef.getName(),
												structSiteentryDef.getType(),
												siteentriesStructData));

							}// end siteentries
							// Wraps all matching site entry structs as the single siteentry value
							// of this element.
							AttributeData siteentriesAttributeData = new AttributeDataImpl(
									siteentryArrdef, siteentryArrdef.getName(),
									siteentryArrdef.getType(), siteentriesData);
							structElementData.put(
									siteentryArrdef.getName(),
									siteentriesAttributeData);
						}// end if
					}// end if
					// These five fields are set for every element, whether or not any site entry
					// matched.
					structElementData.put(elementnameDef.getName(),
							elementnameAttributeData);
					structElementData.put(urlDef.getName(), urlAttributeData);
					structElementData.put(descriptionDef.getName(),
							descriptionAttributeData);
					structElementData.put(resdetails2Def.getName(),
							resdetails2AttributeData);
					structElementData.put(resdetails1Def.getName(),
							resdetails1AttributeData);
					// Each element's map is wrapped as one Structure Element value and appended in
					// sorted order.
					AttributeData strcutElementAttributeData = new AttributeDataImpl(
							structElementDef, structElementDef.getName(),
							structElementDef.getType(), structElementData);
					dataList.add(strcutElementAttributeData);
				}
			}
			// Added even when there are no element entries, giving an empty list.
			AttributeData d = new AttributeDataImpl(elementDef,
					elementDef.getName(), elementDef.getType(), dataList);
			data.addAttributeData(d);

		}

	}

	/**
	 * Turns each row of the map values list into a Structure Mapping struct with key, siteid, type
	 * and value fields.
	 */
	private void _getMapValues(MutableAssetData data, IAsset asset) {
		TemplateInstance sInstance = null;
		if (asset instanceof TemplateInstance) {
			sInstance = (TemplateInstance) asset;
			MapValues values = sInstance.getMapValues();
			List<AttributeData> dataList = new ArrayList<AttributeData>();
			AttributeDef mapDef = _findAttributeDef("Template",
					_def.getAttributeDefs(), "Mapping");
			AttributeDef mappingDef = mapDef.getProperties()
					.getDataMap().get("Structure Mapping");

			// A null MapValues or a list without data leaves the list empty, and the attribute is
			// still added.
			if (null != values) {
				IList lists = values.getAll();
				if (null != lists && lists.hasData()) {
					AttributeDef keyDef = mappingDef
							.getProperties().getDataMap().get("key");
					AttributeDef valueDef = mappingDef
							.getProperties().getDataMap().get("value");
					AttributeDef siteDef = mappingDef
							.getProperties().getDataMap().get("siteid");
					AttributeDef typeDef = mappingDef
							.getProperties().getDataMap().get("type");
					// IList rows are 1-based, hence moveTo(i + 1); with numRows 3 the cursor
					// visits rows 1, 2 and 3.
					for (int i = 0; i < lists.numRows(); i++) {
						lists.moveTo(i + 1);
						Map<String, AttributeData> row = new HashMap<String, AttributeData>();
						// If any of the four columns is missing, getValue throws
						// NoSuchFieldException and the whole row is dropped. The append is the
						// last step in the try block, so a partly filled row is never added.
						try {
							String key = lists.getValue("key");
							AttributeData fieldData = new AttributeDataImpl(keyDef,
									"key", keyDef.getType(), key);
							row.put("key", fieldData);

							// The column is read as "site", but the row is keyed "siteid" to match
							// the field name in the Structure Mapping definition.
							String site = lists.getValue("site");
							fieldData = new AttributeDataImpl(siteDef, "siteid",
									siteDef.getType(), site);
							row.put("siteid", fieldData);

							String type = lists.getValue("type");
							fieldData = new AttributeDataImpl(typeDef, "type",
									typeDef.getType(), type);
							row.put("type", fieldData);

							String value = lists.getValue("value");
							fieldData = new AttributeDataImpl(valueDef, "value",
									valueDef.getType(), value);
							row.put("value", fieldData);
							dataList.add(new AttributeDataImpl(mappingDef,
									mappingDef.getName(), mappingDef.getType(),
									row));
						} catch (NoSuchFieldException e) {
							// ignore
						}

					}
				}
			}
			// The outer name is the literal "Mapping", not taken from the definition.
			AttributeData d = new AttributeDataImpl(mapDef, "Mapping",
					mapDef.getType(), dataList);
			data.addAttributeData(d);
		}

	}

	/**
	 * Produces one Structure Thumbnail struct per theme, pairing the theme name with a blob of its
	 * thumbnail file.
	 */
	private void _getThumbnailValues(MutableAssetData data, IAsset asset)
			throws AssetAccessException {
		TemplateInstance sInstance = null;
		if (asset instanceof TemplateInstance) {
			sInstance = (TemplateInstance) asset;
			ThumbnailValues values = sInstance.getThumbnailValues();
			List<AttributeData> dataList = new ArrayList<AttributeData>();
			AttributeDef thumbnailDef = _findAttributeDef("Template",
					_def.getAttributeDefs(), "Thumbnail");
			AttributeDef structThumbnailDef = thumbnailDef
					.getProperties().getDataMap().get("Structure Thumbnail");

			// With no thumbnail values or no themes, an empty list is still added for the
			// template.
			if (null != values) {
				String[] lists = values.getThemes();
				if (null != lists && lists.length > 0) {
					AttributeDef themeDef = structThumbnailDef
							.getProperties().getDataMap().get("theme");
					AttributeDef thumbDef = structThumbnailDef
							.getProperties().getDataMap().get("thumb");
					for (String theme : lists) {
						Map<String, AttributeData> row = new HashMap<String, AttributeData>();
						// The file name and file data are both looked up by the theme string, so
						// each theme's pair comes from the same key.
						String filename = values.getFileName(theme);
						FTVAL filedata = values.getFileData(theme);

						AttributeData fieldData = new AttributeDataImpl(themeDef,
								"theme", themeDef.getType(), theme);
						row.put("theme", fieldData);
						// Thumbnail blobs use the Template_Thumb document base, as opposed to
						// ElementCatalog for element files.
						String docBase = AssetUtil.getDocBase(_ics,
								"Template_Thumb", false, null);
						// first argument is file
						BlobObject blob = new BlobObjectImpl(
								Utilities.fileFromSpec(filename), docBase,
								filedata.getBlob());
						fieldData = new AttributeDataImpl(thumbDef, "thumb",
								thumbDef.getType(), blob);
						// The row key comes from the definition's name, while the field data
						// itself is labelled "thumb".
						row.put(thumbDef.getName(), fieldData);
						dataList.add(new AttributeDataImpl(structThumbnailDef,
								structThumbnailDef.getName(),
								structThumbnailDef.getType(), row));
					}
				}
			}
			AttributeData d = new AttributeDataImpl(thumbnailDef, "Thumbnail",
					thumbnailDef.getType(), dataList);
			data.addAttributeData(d);
		}
	}

	/**
	 * Called is a flat list: each name from getCalled becomes one "Call" value, with no struct
	 * level in between.
	 */
	private void _getCalledValues(MutableAssetData data, IAsset asset) {
		TemplateInstance sInstance = null;
		if (asset instanceof TemplateInstance) {
			sInstance = (TemplateInstance) asset;
			CalledValues values = sInstance.getCalledValues();
			List<AttributeData> dataList = new ArrayList<AttributeData>();
			AttributeDef calledDef = _findAttributeDef("Template",
					_def.getAttributeDefs(), "Called");
			if (null != values) {
				String[] lists = values.getCalled();
				if (null != lists && lists.length > 0) {
					AttributeDef callDef = calledDef
							.getProperties().getDataMap().get("Call");
					// Keeps the array order; duplicates in the array are kept as separate entries.
					for (int i = 0; i < lists.length; i++) {
						String call = lists[i];
						AttributeData callData = new AttributeDataImpl(callDef,
								"Call", callDef.getType(), call);
						dataList.add(callData);
					}
				}
			}
			AttributeData d = new AttributeDataImpl(calledDef, "Called",
					calledDef.getType(), dataList);
			data.addAttributeData(d);
		}
	}

	/**
	 * Builds one Structure Composition per slot. Each slot holds its name and a members list with
	 * one member per site and context row of that slot, giving the asset id, template name, theme,
	 * site, context and template arguments.
	 */
	private void _getCompositions(MutableAssetData data, IAsset asset) {
		TemplateInstance sInstance = null;
		if (asset instanceof TemplateInstance) {
			sInstance = (TemplateInstance) asset;
			CompositionValues values = sInstance.getCompValues();
			List<AttributeData> dataList = new ArrayList<AttributeData>();
			AttributeDef comDef = _findAttributeDef("Template",
					_def.getAttributeDefs(), "Composition");
			AttributeDef stuctCompositionDef = comDef
					.getProperties().getDataMap().get("Structure Composition");
			// slot,member
			AttributeDef slotDef = stuctCompositionDef
					.getProperties().getDataMap().get("slot");
			AttributeDef memberDef = stuctCompositionDef
					.getProperties().getDataMap().get("members");
			AttributeDef structMemberDef = memberDef
					.getProperties().getDataMap().get("Structure members");
			// theme,tname,assetid,siteid,context,targs
			AttributeDef themeDef = structMemberDef
					.getProperties().getDataMap().get("theme");
			AttributeDef tnameDef = structMemberDef
					.getProperties().getDataMap().get("tname");
			AttributeDef assetidDef = structMemberDef
					.getProperties().getDataMap().get("assetid");
			// The member's site field is looked up under the key "site" in the struct definition.
			AttributeDef siteidDef = structMemberDef
					.getProperties().getDataMap().get("site");
			AttributeDef contextDef = structMemberDef
					.getProperties().getDataMap().get("context");

			AttributeDef structArgDef = structMemberDef
					.getProperties().getDataMap().get("targs");
			// name,value
			AttributeDef nameDef = structArgDef.getProperties()
					.getDataMap().get("name");
			AttributeDef valueDef = structArgDef.getProperties()
					.getDataMap().get("value");

			if (null != values) {
				String[] slotNames = values.getSlotNames();
				// A null slot array leaves the list empty; an empty array simply loops zero times.
				if (null != slotNames) {
					for (String slotName : slotNames) {
						// The slot map always gets slot and members, even when the slot has no
						// site and context rows.
						Map<String, AttributeData> stuctCompositionData = new HashMap<String, AttributeData>();
						AttributeData slot = new AttributeDataImpl(slotDef,
								slotDef.getName(), slotDef.getType(), slotName);

						stuctCompositionData.put(slotDef.getName(), slot);
						List<AttributeData> memberData = new ArrayList<AttributeData>();
						IList siteContextIList = values.getSitesContexts(slotName);
						if (null != siteContextIList
								&& siteContextIList.hasData()) {
							// 1-based cursor again: row i + 1 is read for index i.
							for (int i = 0; i < siteContextIList.numRows(); i++) {
								siteContextIList.moveTo(i + 1);
								try {
									String site = siteContextIList
											.getValue("site");
									String context = siteContextIList
											.getValue("context");
									// Asset type, id, template name, theme and arguments are all
									// looked up by the triple of slot, site and context read from
									// the current row.
									String assettype = values.getAssetType(
											slotName, site, context);
									String assetid = values.getAssetID(slotName,
											site, context);
									// A non-numeric or null asset id makes parseLong throw
									// NumberFormatException, which the NoSuchFieldException
									// handler below does not catch, so it ends the whole read.
									AssetId aid = new AssetIdImpl(assettype,
											Long.parseLong(assetid));
									// tname
									String tname = values.getTName(slotName,
											site, context);
									// theme
									String theme = values.getTheme(slotName,
											site, context);

									// targs
									IArgumentList arguments = values.getTArgs(
											slotName, site, context);

									// Argument names and values are stored as two parallel lists
									// rather than one struct per argument. For example, a=1 and
									// b=2 give name ["a", "b"] and value ["1", "2"], with matching
									// positions belonging together.
									IArgument[] args = arguments.getAll();
									Map<String, AttributeData> argsStructData = new HashMap<String, AttributeData>();
									if (null != args && args.length > 0) {
										List<String> nameList = new ArrayList<String>();
										List<String> valueList = new ArrayList<String>();
										for (IArgument arg : args) {
											nameList.add(arg.getName());
											valueList.add(arg.getValue());
										}
										AttributeData nameData = new AttributeDataImpl(
												nameDef, nameDef.getName(),
												nameDef.getType(), nameList);
										AttributeData valueData = new AttributeDataImpl(
												valueDef, valueDef.getName(),
												valueDef.getType(), valueList);
										argsStructData.put(nameDef.getName(),
												nameData);
										argsStructData.put(valueDef.getName(),
												valueData);

									}
									// The targs field is added even when there are no arguments,
									// holding an empty map.
									Map<String, AttributeData> structMemberData = new HashMap<String, AttributeData>();
									structMemberData
											.put(structArgDef.getName(),
													new AttributeDataImpl(
															structArgDef,
															structArgDef
																	.getName(),
															structArgDef
																	.getType(),
															argsStructData));
									structMemberData
											.put(assetidDef.getName(),
													new AttributeDataImpl(
															assetidDef,
															assetidDef
																	.getName(),
															assetidDef
																	.getType(),
															aid));
									structMemberData
											.put(tnameDef.getName(),
													new AttributeDataImpl(
															tnameDef,
															tnameDef.getName(),
															tnameDef.getType(),
															tname));
									structMemberData
											.put(themeDef.getName(),
													new AttributeDataImpl(
															themeDef,
															themeDef.getName(),
															themeDef.getType(),
															theme));
									structMemberData
											.put(siteidDef.getName(),
													new AttributeDataImpl(
															siteidDef,
															siteidDef.getName(),
															siteidDef.getType(),
															site));
									structMemberData
											.put(contextDef.getName(),
													new AttributeDataImpl(
															contextDef,
															contextDef.getName(),
															contextDef.getType(),
															context));

									AttributeData structMemberAttributeData = new AttributeDataImpl(
											structMemberDef,
											structMemberDef.getName(),
											structMemberDef.getType(),
											structMemberData);
									// Reached only when both columns were read; a missing site or
									// context column skips this member alone, and the slot's other
									// rows still count.
									memberData.add(structMemberAttributeData);
								} catch (NoSuchFieldException e) {
									// ignore
								}
							}
						}

						// The members list, possibly empty, is wrapped under the members
						// definition and stored in the slot map.
						AttributeData memberAttributeData = new AttributeDataImpl(
								memberDef, memberDef.getName(),
								memberDef.getType(), memberData);
						stuctCompositionData.put(memberDef.getName(),
								memberAttributeData);

						dataList.add(new AttributeDataImpl(
								stuctCompositionDef,
								stuctCompositionDef.getName(),
								stuctCompositionDef.getType(),
								stuctCompositionData));

					}
				}
			}
			// One composition entry per slot name, in the order getSlotNames returned them.
			AttributeData d = new AttributeDataImpl(comDef, "Composition",
					comDef.getType(), dataList);
			data.addAttributeData(d);

		}
	}

	/**
	 * Each legal argument becomes a Structure Arguments struct with its name, its description and
	 * a list of its legal values. Each legal value is itself a struct of the value and its
	 * description; for example, an argument with legal values x and y yields a values list of two
	 * structs.
	 */
	private void _getArgments(MutableAssetData data, IAsset asset) {
		TemplateInstance sInstance = null;
		if (asset instanceof TemplateInstance) {
			sInstance = (TemplateInstance) asset;
			ArgStruct values = sInstance.getArgs();
			List<AttributeData> dataList = new ArrayList<AttributeData>();
			AttributeDef argDef = _findAttributeDef("Template",
					_def.getAttributeDefs(), "Arguments");
			AttributeDef structArgsDef = argDef.getProperties()
					.getDataMap().get("Structure Arguments");
			AttributeDef nameDef = structArgsDef
					.getProperties().getDataMap().get("name");
			AttributeDef descDef = structArgsDef
					.getProperties().getDataMap().get("description");
			AttributeDef valuesDef = structArgsDef
					.getProperties().getDataMap().get("values");
			AttributeDef valuesStructDef = valuesDef
					.getProperties().getDataMap().get("Structure values");
			AttributeDef valueNameDef = valuesStructDef
					.getProperties().getDataMap().get("value");
			AttributeDef valueDescDef = valuesStructDef
					.getProperties().getDataMap().get("description");

			// An argument with no legal values still gets a values field, holding an empty list.
			String[] arguments = values.getLegalArguments();
			if (null != arguments && arguments.length > 0) {
				for (String argument : arguments) {
					Map<String, AttributeData> argumentsStrcutData = new HashMap<String, AttributeData>();
					String desc = values.getArgumentDescription(argument);
					String[] legalValues = values.getLegalValues(argument);
					List<AttributeData> valuesStrcutDataList = new ArrayList<AttributeData>();
					if (null != legalValues && legalValues.length > 0) {
						for (String legalValue : legalValues) {
							Map<String, AttributeData> valuesStrcutData = new HashMap<String, AttributeData>();
							// The value description is looked up by both the argument and the
							// value, since the same value text may be described differently under
							// different arguments.
							String valueDesc = values.getValueDescription(
									argument, legalValue);
							valuesStrcutData.put(valueNameDef.getName(),
									new AttributeDataImpl(valueNameDef,
											valueNameDef.getName(),
											valueNameDef.getType(), legalValue));
							valuesStrcutData.put(valueDescDef.getName(),
									new AttributeDataImpl(valueDescDef,
											valueDescDef.getName(),
											valueDescDef.getType(), valueDesc));
							valuesStrcutDataList.add(new AttributeDataImpl(
									valuesStructDef, valuesStructDef.getName(),
									valuesStructDef.getType(), valuesStrcutData));
						}
					}
					argumentsStrcutData
							.put(valuesDef.getName(), new AttributeDataImpl(
									valuesDef, valuesDef.getName(),
									valuesDef.getType(), valuesStrcutDataList));
					argumentsStrcutData.put(nameDef.getName(),
							new AttributeDataImpl(nameDef, nameDef.getName(),
									nameDef.getType(), argument));
					argumentsStrcutData.put(descDef.getName(),
							new AttributeDataImpl(descDef, descDef.getName(),
									descDef.getType(), desc));
					dataList.add(new AttributeDataImpl(structArgsDef,
							structArgsDef.getName(), structArgsDef.getType(),
							argumentsStrcutData));
				}
			}
			// Like the other readers, the outer name is a fixed literal and the attribute is added
			// even when there are no legal arguments.
			AttributeData d = new AttributeDataImpl(argDef, "Arguments",
					argDef.getType(), dataList);
			data.addAttributeData(d);
		}
	}
}
