/*
 * Reads the CSElement special attributes of an asset and adds each one as AttributeData to the
 * caller's MutableAssetData. The constructor passes the type name and the special-attribute names
 * to the superclass. retrieveSpecialAttributes either reads every attribute when the name list is
 * null or calls one reader per requested name. Each reader acts only when the asset is a
 * CSElementInstance and looks up its AttributeDef by name in the inherited _def. Scalar values
 * come from the element catalog entry, while Composition, Mapping and Arguments walk nested
 * structure definitions to build lists of maps of AttributeData.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.util.AssetUtil;
import com.openmarket.xcelerate.asset.CSElementInstance;
import com.openmarket.xcelerate.common.ArgStruct;
import com.openmarket.xcelerate.common.CompositionValues;
import com.openmarket.xcelerate.common.MapValues;
import com.openmarket.xcelerate.interfaces.IArgument;
import com.openmarket.xcelerate.interfaces.IArgumentList;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.IElementCatalogEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class retrieves all attribute values for AssetType: CSElement. If any of
 * the attribute values is a List of Object Structure types, this class will
 * populate the return objects with Map&lt;String,AttributeData&gt; object for
 * each of the attribute values.
 *
 */
public final class CSElementReadStrategy extends AbstractSpecialAssetReadStrategy
		implements AssetDataReadStrategy {
	/**
	 * Special attribute names handed to the superclass in the constructor; the write strategy
	 * declares the same seven names.
	 */
	private static List<String> thisSpecialAttributes = Arrays.asList(
			"Composition", "Mapping", "Arguments", "elementname",
			"resdetails1", "resdetails2", "url");
	/**
	 * Standard names specific to CSElement, appended to the basic names in the static block below.
	 */
	public static List<String> elementStandardAttributes = Arrays
			.asList("rootelement");
	/**
	 * Filled once at class load by the static block; allStandardAttributes checks requested names
	 * against it.
	 */
	public static List<String> allCSElementStandardAttributes = new ArrayList<String>();
	static {
		// Basic names go in first and CSElement names second; containsAll ignores order, so the
		// order has no effect on the check.
		allCSElementStandardAttributes
				.addAll(BasicAssetDataReadStrategy.basicStandAttributes);
		allCSElementStandardAttributes.addAll(elementStandardAttributes);
	}

	public CSElementReadStrategy(ICS ics) {
		super(ics, "CSElement",
				thisSpecialAttributes);
	}

	/**
	 * Checks whether the list of attributeNames contains only standard
	 * attribute values only
	 */
	@Override
	protected boolean allStandardAttributes(List<String> attributeNames) {
		// A null list counts as all standard.
		boolean ret = true;
		if (null != attributeNames) {
			// Every requested name must be a basic or CSElement standard name, so one unknown name
			// gives false; for example, ["rootelement"] gives true because rootelement is in
			// elementStandardAttributes.
			ret = allCSElementStandardAttributes.containsAll(attributeNames);
		}
		return ret;
	}

	/**
	 * Retrieve all the Special Attribute values defined for CSElement
	 *
	 */
	@Override
	protected void retrieveSpecialAttributes(MutableAssetData data,
			IAsset asset, List<String> attributeNames)
			throws AssetAccessException {
		// Null means no filter: every reader runs and the per-name checks below are skipped.
		if (null == attributeNames) {
			this._getAllSpecialAttributes(data, asset);
			return;
		}
		// Each name is tested on its own, so any subset works and unlisted names are ignored; the
		// order of these checks sets the order in which attributes are added to data.
		if (attributeNames.contains("Composition")) {
			this._getCompositions(data, asset);
		}
		if (attributeNames.contains("Mapping")) {
			this._getMapValues(data, asset);
		}
		if (attributeNames.contains("Arguments")) {
			this._getArgments(data, asset);
		}
		if (attributeNames.contains("elementname")) {
			this._getElementname(data, asset);
		}
		if (attributeNames.contains("description")) {
			this._getDescription(data, asset);
		}
		if (attributeNames.contains("resdetails1")) {
			this._getResdetails1(data, asset);

		}
		if (attributeNames.contains("resdetails2")) {
			this._getResdetails2(data, asset);
		}
		if (attributeNames.contains("url")) {
			this._getUrl(data, asset);
		}
	}

	/**
	 * Builds a blob attribute from the element catalog entry. It is the only reader here that
	 * declares AssetAccessException.
	 */
	private void _getUrl(MutableAssetData data, IAsset asset)
			throws AssetAccessException {
		// Assets that are not CSElementInstance are skipped without adding anything; every reader
		// below follows the same pattern.
		if (asset instanceof CSElementInstance) {
			CSElementInstance sInstance = (CSElementInstance) asset;
			IElementCatalogEntry entry = sInstance.getElementEntry();
			// The def is found by attribute name among this type's defs, and its name and type
			// label the resulting AttributeData.
			AttributeDef adef = _findAttributeDef(
					"CSElement", _def
							.getAttributeDefs(),
					"url");
			// Document base for files of the ElementCatalog table, resolved through AssetUtil with
			// the other options false and null.
			String docBase = AssetUtil.getDocBase(_ics,
					"ElementCatalog",
					false, null);
			String urlSpec = entry.getUrlSpec();
			// The blob pairs the entry's url spec as file name with the doc base and the url file
			// text. getBytes() uses the platform default charset, and the write strategy decodes
			// with the same default.
			BlobObject urlBlobData = new BlobObjectImpl(urlSpec, docBase, entry
					.getUrlFileData().getBytes());
			AttributeData adata = new AttributeDataImpl(adef, adef.getName(),
					adef.getType(), urlBlobData);
			data.addAttributeData(adata);
		}
	}

	/**
	 * Copies the catalog entry's resdetails2 string unchanged into a single attribute.
	 */
	private void _getResdetails2(MutableAssetData data, IAsset asset) {
		if (asset instanceof CSElementInstance) {
			CSElementInstance sInstance = (CSElementInstance) asset;
			IElementCatalogEntry entry = sInstance.getElementEntry();
			AttributeDef adef = _findAttributeDef(
					"CSElement", _def
							.getAttributeDefs(),
					"resdetails2");
			AttributeData adata = new AttributeDataImpl(adef, adef.getName(),
					adef.getType(), entry.getResDetails2());
			data.addAttributeData(adata);
		}
	}

	/**
	 * Copies the catalog entry's resdetails1 string unchanged into a single attribute.
	 */
	private void _getResdetails1(MutableAssetData data, IAsset asset) {
		if (asset instanceof CSElementInstance) {
			CSElementInstance sInstance = (CSElementInstance) asset;
			IElementCatalogEntry entry = sInstance.getElementEntry();
			AttributeDef adef = _findAttributeDef(
					"CSElement", _def
							.getAttributeDefs(),
					"resdetails1");
			AttributeData adata = new AttributeDataImpl(adef, adef.getName(),
					adef.getType(), entry.getResDetails1());
			data.addAttributeData(adata);
		}
	}

	/**
	 * Copies the catalog entry's description into a single attribute, using the def named
	 * description.
	 */
	private void _getDescription(MutableAssetData data, IAsset asset) {
		if (asset instanceof CSElementInstance) {
			CSElementInstance sInstance = (CSElementInstance) asset;
			IElementCatalogEntry entry = sInstance.getElementEntry();
			AttributeDef adef = _findAttributeDef(
					"CSElement", _def
							.getAttributeDefs(),
					"description");
			AttributeData adata = new AttributeDataImpl(adef, adef.getName(),
					adef.getType(), entry.getDescription());
			data.addAttributeData(adata);
		}
	}

	/**
	 * Copies the catalog entry's element name into a single attribute.
	 */
	private void _getElementname(MutableAssetData data, IAsset asset) {

		if (asset instanceof CSElementInstance) {
			CSElementInstance sInstance = (CSElementInstance) asset;
			IElementCatalogEntry entry = sInstance.getElementEntry();
			AttributeDef adef = _findAttributeDef(
					"CSElement", _def
							.getAttributeDefs(),
					"elementname");
			AttributeData adata = new AttributeDataImpl(adef, adef.getName(),
					adef.getType(), entry.getElementname());
			data.addAttributeData(adata);
		}
	}

	/**
	 * Retrieves the argument data from the CSElementInstance. Each legal
	 * argument becomes a structure holding its name, description and a list
	 * of value structures (value and description).
	 *
	 * @param data
	 *            the MutableAssetData that will be returned from the assetLoad
	 * @param asset
	 *            the asset
	 */
	private void _getArgments(MutableAssetData data, IAsset asset) {
		if (asset instanceof CSElementInstance) {
			CSElementInstance sInstance = (CSElementInstance) asset;
			// ArgStruct holds the legal arguments, their legal values and the descriptions of
			// both, all looked up by argument name.
			ArgStruct values = sInstance.getArgs();
			List<AttributeData> dataList = new ArrayList<AttributeData>();
			// The defs below form a chain: Arguments → Structure Arguments → name, description and
			// values, and values → Structure values → value and description. Each level is read
			// from the parent's property data map.
			AttributeDef argDef = _findAttributeDef(
					"CSElement", _def
							.getAttributeDefs(),
					"Arguments");
			// Attribute Def for the structure of arguments
			AttributeDef structArgsDef = argDef.getProperties()
					.getDataMap().get("Structure Arguments");
			// Attribute Def for the name of each argument
			AttributeDef nameDef = structArgsDef.getProperties()
					.getDataMap().get(
							"name");
			// Attribute Def for the description of each argument
			AttributeDef descDef = structArgsDef.getProperties()
					.getDataMap().get(
							"description");
			// Attribute Def for the values of each argument
			AttributeDef valuesDef = structArgsDef
					.getProperties().getDataMap().get(
							"values");
			// Attribute Def for the structure within the values
			// ie.<values value=""/>
			AttributeDef valuesStructDef = valuesDef
					.getProperties().getDataMap().get(
							"Structure values");
			// Attribute Def for the value attribute
			AttributeDef valueNameDef = valuesStructDef
					.getProperties().getDataMap().get(
							"value");
			// Attribute Def for the value description
			AttributeDef valueDescDef = valuesStructDef
					.getProperties().getDataMap().get(
							"description");
			// When there are no legal arguments, dataList stays empty, but an Arguments attribute
			// holding that empty list is still added.
			String[] arguments = values.getLegalArguments();
			if (null != arguments && arguments.length > 0) {
				for (String argument : arguments) {
					// One map per argument. For example, an argument mode with values full and
					// short gives a map holding name=mode, its description, and values as a list
					// of two Structure values entries.
					Map<String, AttributeData> argumentsStrcutData = new HashMap<String, AttributeData>();
					String desc = values.getArgumentDescription(argument);
					String[] legalValues = values
							.getLegalValues(argument);
					List<AttributeData> valuesStrcutDataList = new ArrayList<AttributeData>();
					// An argument without legal values still gets a values entry, holding an empty
					// list.
					if (null != legalValues && legalValues.length > 0) {
						for (String legalValue : legalValues) {
							// One map per legal value, holding the value text and its description
							// from getValueDescription(argument, value).
							Map<String, AttributeData> valuesStrcutData = new HashMap<String, AttributeData>();
							String valueDesc = values.getValueDescription(
									argument, legalValue);
							valuesStrcutData
									.put(valueNameDef.getName(),
											new AttributeDataImpl(valueNameDef,
													valueNameDef.getName(),
													valueNameDef.getType(),
													legalValue));
							valuesStrcutData
									.put(valueDescDef.getName(),
											new AttributeDataImpl(valueDescDef,
													valueDescDef.getName(),
													valueDescDef.getType(),
													valueDesc));
							valuesStrcutDataList
									.add(new AttributeDataImpl(
											valuesStructDef, valuesStructDef
													.getName(), valuesStructDef
													.getType(),
											valuesStrcutData));
						}
					}
					// Map keys come from the defs' names, not literal strings, so they follow
					// whatever names the definitions carry.
					argumentsStrcutData.put(valuesDef.getName(),
							new AttributeDataImpl(valuesDef, valuesDef
									.getName(), valuesDef.getType(),
									valuesStrcutDataList));
					argumentsStrcutData.put(nameDef.getName(),
							new AttributeDataImpl(nameDef, nameDef.getName(),
									nameDef.getType(), argument));
					argumentsStrcutData.put(descDef.getName(),
							new AttributeDataImpl(descDef, descDef.getName(),
									descDef.getType(), desc));
					argumentsStrcutData.put(valuesDef.getName(),
							new AttributeDataImpl(valuesDef, valuesDef
									.getName(), valuesDef.getType(),
									valuesStrcutDataList));
					argumentsStrcutData.put(nameDef.getName(),
							new AttributeDataImpl(nameDef, nameDef.getName(),
									nameDef.getType(), argument));
					argumentsStrcutData.put(descDef.getName(),
							new AttributeDataImpl(descDef, descDef.getName(),
									descDef.getType(), desc));
					// Each argument map is wrapped as one Structure Arguments element of the list.
					dataList.add(new AttributeDataImpl(structArgsDef,
							structArgsDef.getName(), structArgsDef.getType(),
							argumentsStrcutData));
				}
			}
			// The outer attribute's name is the literal "Arguments" rather than argDef.getName().
			AttributeData d = new AttributeDataImpl(argDef,
					"Arguments", argDef
							.getType(), dataList);
			data.addAttributeData(d);
		}
	}

	/**
	 * Retrieves the mapping data from the CSElementInstance. Each row of the
	 * map values becomes a structure holding key, siteid, type and value.
	 *
	 */
	private void _getMapValues(MutableAssetData data, IAsset asset) {
		if (asset instanceof CSElementInstance) {
			CSElementInstance sInstance = (CSElementInstance) asset;
			// MapValues may be null. In that case, and when it has no rows, an empty Mapping list
			// is still added.
			MapValues values = sInstance.getMapValues();
			List<AttributeData> dataList = new ArrayList<AttributeData>();
			AttributeDef mapDef = _findAttributeDef(
					"CSElement", _def
							.getAttributeDefs(),
					"Mapping");
			// Structure Mapping gives the defs for the four cells of each row.
			AttributeDef mappingDef = mapDef.getProperties()
					.getDataMap().get("Structure Mapping");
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
					// IList rows are 1-based, so loop index i moves to row i+1; for three rows,
					// rows 1, 2 and 3 are read.
					for (int i = 0; i < lists.numRows(); i++) {
						lists.moveTo(i + 1);
						Map<String, AttributeData> row = new HashMap<String, AttributeData>();
						// A NoSuchFieldException on any column is logged and drops only that row;
						// the rows before and after are kept.
						try {
							String key = lists.getValue("key");
							AttributeData cell = new AttributeDataImpl(keyDef,
									"key", keyDef.getType(), key);
							row.put("key", cell);

							// The list column site is stored under the key siteid, which is the
							// key the write strategy reads back.
							String site = lists.getValue("site");
							cell = new AttributeDataImpl(siteDef, "siteid",
									siteDef.getType(), site);
							row.put("siteid", cell);

							String type = lists.getValue("type");
							cell = new AttributeDataImpl(typeDef, "type",
									typeDef.getType(), type);
							row.put("type", cell);

							String value = lists.getValue("value");
							cell = new AttributeDataImpl(valueDef, "value",
									valueDef.getType(), value);
							row.put("value", cell);

							// Every complete row becomes one Structure Mapping element holding
							// key, siteid, type and value.
							dataList.add(new AttributeDataImpl(mappingDef,
									mappingDef.getName(), mappingDef.getType(),
									row));
						} catch (NoSuchFieldException e) {
							_logger.error(e);
						}
					}
				}
			}
			AttributeData d = new AttributeDataImpl(mapDef,
					"Mapping", mapDef
							.getType(), dataList);
			data.addAttributeData(d);
		}
	}

	/**
	 * Retrieves the composition data from the CSElementInstance. For each slot
	 * the site and context pairs are listed first; each pair is then used as
	 * the key to look up asset type, asset id, tname, theme and template
	 * arguments of a member.
	 *
	 */
	private void _getCompositions(MutableAssetData data, IAsset asset) {
		if (asset instanceof CSElementInstance) {
			CSElementInstance sInstance = (CSElementInstance) asset;
			// CompositionValues is keyed by slot, then by a site and context pair.
			CompositionValues values = sInstance.getCompValues();
			List<AttributeData> dataList = new ArrayList<AttributeData>();
			AttributeDef comDef = _findAttributeDef(
					"CSElement", _def
							.getAttributeDefs(),
					"Composition");
			// Def chain: Composition → Structure Composition → slot and members; members →
			// Structure members → theme, tname, assettype, assetid, site, context and targs; targs
			// → name and value.
			AttributeDef stuctCompositionDef = comDef
					.getProperties().getDataMap().get("Structure Composition");
			AttributeDef slotDef = stuctCompositionDef.getProperties().getDataMap()
					.get("slot");
			AttributeDef memberDef = stuctCompositionDef.getProperties().getDataMap()
					.get("members");
			AttributeDef structMemberDef = memberDef
					.getProperties().getDataMap().get("Structure members");
			AttributeDef themeDef = structMemberDef
					.getProperties().getDataMap().get("theme");
			AttributeDef tnameDef = structMemberDef
					.getProperties().getDataMap().get("tname");
			AttributeDef assettypeDef = structMemberDef
					.getProperties().getDataMap().get("assettype");
			AttributeDef assetidDef = structMemberDef
					.getProperties().getDataMap().get("assetid");
			AttributeDef siteidDef = structMemberDef
					.getProperties().getDataMap().get("site");
			AttributeDef contextDef = structMemberDef
					.getProperties().getDataMap().get("context");
			AttributeDef structArgDef = structMemberDef
					.getProperties().getDataMap().get("targs");
			AttributeDef nameDef = structArgDef.getProperties()
					.getDataMap().get("name");
			AttributeDef valueDef = structArgDef
					.getProperties().getDataMap().get("value");
			// With null values or no slot names, an empty Composition list is still added.
			if (null != values) {
				String[] slotNames = values.getSlotNames();
				if (null != slotNames) {
					for (String slotName : slotNames) {
						// One map per slot, holding the slot name and its members list.
						Map<String, AttributeData> stuctCompositionData = new HashMap<String, AttributeData>();
						AttributeData slot = new AttributeDataImpl(slotDef,
								slotDef.getName(), slotDef.getType(), slotName);
						stuctCompositionData.put(slotDef.getName(), slot);
						List<AttributeData> memberData = new ArrayList<AttributeData>();
						// Lists the site and context pairs filled for this slot; each pair is then
						// the lookup key for that member's fields.
						IList siteContextIList = values
								.getSitesContexts(slotName);
						if (null != siteContextIList
								&& siteContextIList.hasData()) {
							for (int i = 0; i < siteContextIList.numRows(); i++) {
								// IList rows are 1-based, hence moveTo(i + 1).
								siteContextIList.moveTo(i + 1);
								try {
									String site = siteContextIList
											.getValue("site");
									String context = siteContextIList
											.getValue("context");
									String assettype = values.getAssetType(
											slotName, site, context);
									String assetid = values.getAssetID(slotName,
											site, context);
									String tname = values.getTName(slotName,
											site, context);
									String theme = values.getTheme(slotName,
											site, context);
									IArgumentList arguments = values.getTArgs(
											slotName, site, context);
									IArgument[] args = arguments.getAll();
									Map<String, AttributeData> argsStructData = new HashMap<String, AttributeData>();
									// Argument names and values are kept as two parallel lists, so
									// index i of one pairs with index i of the other. For example,
									// args a=1 and b=2 give name [a, b] and value [1, 2]. With no
									// args, the targs map stays empty.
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
									// Member keys come from the Structure members defs; for
									// example, the site value is stored under siteidDef's name.
									Map<String, AttributeData> structMemberData = new HashMap<String, AttributeData>();
									structMemberData.put(structArgDef.getName(),
											new AttributeDataImpl(structArgDef,
													structArgDef.getName(),
													structArgDef.getType(),
													argsStructData));
									structMemberData.put(
											assettypeDef.getName(),
											new AttributeDataImpl(assettypeDef,
													assettypeDef.getName(),
													assettypeDef.getType(),
													assettype));
									structMemberData.put(
											assetidDef.getName(),
											new AttributeDataImpl(assetidDef,
													assetidDef.getName(),
													assetidDef.getType(),
													assetid));
									structMemberData.put(tnameDef.getName(),
											new AttributeDataImpl(tnameDef,
													tnameDef.getName(), tnameDef
															.getType(), tname));
									structMemberData.put(themeDef.getName(),
											new AttributeDataImpl(themeDef,
													themeDef.getName(), themeDef
															.getType(), theme));
									structMemberData.put(siteidDef.getName(),
											new AttributeDataImpl(siteidDef,
													siteidDef.getName(),
													siteidDef.getType(), site));
									structMemberData.put(
											contextDef.getName(),
											new AttributeDataImpl(contextDef,
													contextDef.getName(),
													contextDef.getType(),
													context));
									AttributeData structMemberAttributeData = new AttributeDataImpl(
											structMemberDef, structMemberDef
													.getName(), structMemberDef
													.getType(), structMemberData);
									memberData.add(structMemberAttributeData);
								} catch (NoSuchFieldException e) {
									_logger.error(e);
								}
							}
						}
						// A slot without any site and context rows still gets a members entry
						// holding an empty list.
						AttributeData memberAttributeData = new AttributeDataImpl(
								memberDef, memberDef.getName(), memberDef
										.getType(), memberData);
						stuctCompositionData.put(memberDef.getName(),
								memberAttributeData);
						dataList.add(new AttributeDataImpl(
								stuctCompositionDef, stuctCompositionDef
										.getName(), stuctCompositionDef
										.getType(), stuctCompositionData));
					}
				}
			}
			// Like the other structured readers, the outer attribute is named literally, here
			// "Composition".
			AttributeData d = new AttributeDataImpl(comDef,
					"Composition", comDef
							.getType(), dataList);
			data.addAttributeData(d);
		}
	}

	/**
	 * Runs every reader in the same order as the per-name checks, including description.
	 */
	private void _getAllSpecialAttributes(MutableAssetData data, IAsset asset)
			throws AssetAccessException {
		this._getCompositions(data, asset);
		this._getMapValues(data, asset);
		this._getArgments(data, asset);
		this._getElementname(data, asset);
		this._getDescription(data, asset);
		this._getResdetails1(data, asset);
		this._getResdetails2(data, asset);
		this._getUrl(data, asset);
	}

}
