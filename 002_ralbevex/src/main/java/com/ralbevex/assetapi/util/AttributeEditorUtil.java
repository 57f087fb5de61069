package com.ralbevex.assetapi.util;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AssetTypeDefManagerImpl;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.cs.core.db.PreparedStmt;
import com.ralbevex.cs.core.db.StatementParam;
import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.assetframework.interfaces.AssetTypeManagerFactory;
import com.openmarket.assetframework.interfaces.IAssetTypeManager;
import com.openmarket.assetmaker.asset.AMAsset;
import com.openmarket.basic.common.SingleStringList;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.framework.interfaces.IAbstractBase;
import com.openmarket.gator.common.BaseFlexManager;
import com.openmarket.gator.interfaces.FlexTypeManagerFactory;
import com.openmarket.gator.interfaces.IAttributeInstance;
import com.openmarket.gator.interfaces.IAttributeManager;
import com.openmarket.gator.interfaces.IFlexGroupTemplateManager;
import com.openmarket.gator.interfaces.IFlexTemplateTypeManager;
import com.openmarket.gator.interfaces.IPresentationElement;
import com.openmarket.gator.interfaces.IPresentationObject;
import com.openmarket.gator.interfaces.ITemplateAssetManager;
import com.openmarket.gator.interfaces.ITemplateableAssetManager;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.interfaces.ILockManager;
import com.openmarket.xcelerate.interfaces.LockManagerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Utility to derive Attribute Editor properties attribute name, type
 * (text/text area, single/multiple select, link, date, file upload, etc.)
 * description, enumerated values & descriptions for select values
 */
public class AttributeEditorUtil {
	/** name key constant, used in the property map of attributes */
	public static final String NAME = "name";

	/** description key constant, used in the property map of attributes */
	public static final String DESCRIPTION = "Description";

	/**
	 * asset id key constant, used in the property map of attributes, used for
	 * retrieving asset ids for the enum options of Flex pickAssets boxes
	 */
	public static final String ASSETID = "assetid";

	/** Attribute name constant, used in the property map of attributes */
	public static final String ATTRIBUTE_NAME = "attributename";

	/** Enum Values constant, used in the property map of attributes */
	public static final String ENUM_VALUES = "EnumValues";

	/**
	 * Enum Descriptions constant, used in the property map of attributes
	 */
	public static final String ENUM_DESCRIPTIONS = "EnumDescriptions";

	/** type key constant, used in the property map of attributes */
	public static final String TYPE = "type";

	/** Presentation Object constant, used in the property map of attributes */
	public static final String PRESENTATIONOBJ = "PRESENTATIONOBJ";

	/** text constant, html type for html form, used in the property map */
	public static final String TEXT = "TEXT";

	/** text constant, html type for html form, used in the property map */
	public static final String TEXTFIELD = "TEXTFIELD";

	/** hidden constant, to be used for fields that should not be visible */
	public static final String HIDDEN = "hidden";

	/** text area constant, html type for html form, used in the property map */
	public static final String TEXTAREA = "TEXTAREA";

	/** select constant, html type for html form, used in the property map */
	public static final String SELECT = "SELECT";

	/** pulldown constant, used in the property map of attributes */
	public static final String PULLDOWN = "PULLDOWN";

	/** display empty option flag, used in the property map of attributes */
	public static final String DISPLAYEMPTYOPTION = "displayemptyoption";

	/**
	 * checkbox constant, html type for select/multiselect html form, used in
	 * the property map of attributes for AMAssets
	 */
	public static final String CHECKBOX = "CHECKBOX";

	/**
	 * checkboxes constant, html type for select/multiselect html form, used in
	 * the property map of attributes for FlexAssets
	 */
	public static final String CHECKBOXES = "CHECKBOXES";

	/**
	 * radio button constant, html type for select/multiselect html form, used
	 * in the property map of attributes for AMAssets
	 */
	public static final String RADIO = "RADIO";

	/**
	 * radio buttons constant, html type for select/multiselect html form, used
	 * in the property map of attributes for FlexAssets
	 */
	public static final String RADIOBUTTONS = "RADIOBUTTONS";

	/**
	 * pick from tree constant, the html type as a link field, used in the
	 * property map of attributes
	 */
	public static final String PICKFROMTREE = "PICKFROMTREE";

	/** Pick Asset type constant, used in the property map of attributes */
	public static final String PICKASSET = "PICKASSET";

	/**
	 * remember (entity) constant, the html type as a link field, used in the
	 * property map of attributes
	 */
	public static final String REMEMBER = "REMEMBER";

	/**
	 * eWebEditPro constant, the html type as an editor field, used in the
	 * property map of attributes
	 */
	public static final String EWEBEDITPRO = "EWEBEDITPRO";

	/**
	 * real object constant key constant, used in the property map of attributes
	 */
	public static final String REALOBJECT = "REALOBJECT";

	/** field copier constant, used in the property map of attributes */
	public static final String FIELDCOPIER = "FIELDCOPIER";

	/** image picker constant for Attribute editor, used in the property map */
	public static final String IMAGEPICKER = "IMAGEPICKER";

	/** Date picker constant, used in the property map of attributes */
	public static final String DATEPICKER = "DATEPICKER";

	/** upload field constant, used in the property map of attributes */
	public static final String UPLOAD = "UPLOAD";

	/** Time Stamp (Date picker) constant, used in the property map of attributes */
	public static final String TIMESTAMP = "TIMESTAMP";

	/** X size constant for input types, used in the property map */
	public static final String XSIZE = "XSIZE";

	/** width constant for Flex input types, used in the property map */
	public static final String WIDTH = "WIDTH";

	/** rows constant, used in the property map of text area attributes */
	public static final String ROWS = "ROWS";

	/**
	 * Max Chars/length constant, used in the property map of text area
	 * attributes
	 */
	public static final String MAXCHARS = "MAXCHARS";

	/**
	 * Max Length constant, used in the property map of text area attributes,
	 * for flex asset text area fields
	 */
	public static final String MAXLENGTH = "MAXLENGTH";

	/** Y size constant for input types, used in the property map */
	public static final String YSIZE = "YSIZE";

	/** cols constant, used in the property map of text area attributes */
	public static final String COLS = "COLS";

	/** height constant for Flex input types, used in the property map */
	public static final String HEIGHT = "HEIGHT";

	/**
	 * Query Name constant, used in the property map of attributes, used for
	 * retrieving ENUM values
	 */
	public static final String QUERYASSETNAME = "QUERYASSETNAME";

	/**
	 * Category string, used in the property map of attributes, used for
	 * retrieving ENUM values for Category lists
	 */
	public static final String CATEGORY = "category";

	/** prepared statement constant for complex SQL */
	private static final String _CATEGORY_SELECT_QUERY = "select category, description from category where assettype=?";

	/** Parent Prefix constant, for a parent attribute */
	public static final String PARENT_PREFIX = "Group_";

	/**
	 * Parent picking style constant for Flex Parent Element
	 */
	public static final String PARENT_PICKING_STYLE = "style";

	/**
	 * Parent picking style: the tree picker style constant for Flex Parent
	 * Element
	 */
	public static final String PARENT_PICKING_FROM_TREE = "T";

	/**
	 * Parent picking style: The list box style constant for Flex Parent Element
	 */
	public static final String PARENT_SELECT_BOXES = "S";

	/**
	 * multiple flag constant for Flex Parent Element, used in the property map
	 * of attributes
	 */
	public static final String MULTIPLE = "multiple";

	/**
	 * required flag constant for Flex Parent Element, used in the property map
	 * of attributes
	 */
	public static final String REQUIRED = "required";

    /** Editor property key */
    public static final String EDITOR = "editor";

	/**
	 * Subtype constant, which indicate the sub type attribute, used in the
	 * property map of attributes
	 */
	public static final String SUBTYPE = "subtype";

	/**
	 * Template constant, which indicate the template attribute, used in the
	 * property map of attributes
	 */
	public static final String TEMPLATE = "template";

	/**
	 * Start Date constant, which indicate the start date attribute, used in the
	 * property map of attributes
	 */
	public static final String STARTDATE = "startdate";

	/**
	 * End Date constant, which indicate the end date attribute, used in the
	 * property map of attributes
	 */
	public static final String ENDDATE = "enddate";

	/** assetsubtype table column name */
	private static final String _ASSETTYPE = "assettype";

	/** category table column name */
	private static final String _DESCRIPTION = "description";

	private static final String _SUBTYPE_TABLE = "assetSubtypes";

	private static final String _PUBID = "pubid";

	/** prepared statement constant for complex SQL */
	private static final String _SUBTYPE_SELECT_QUERY = "select subtype from assetSubtypes where assettype=? and pubid=?";

	private AttributeEditorUtil() {

	}

	/** some attributes should be hidden */
	private static List<String> _hiddenAttributes = Arrays.asList(
			"Publist", "Dimension-parent", "renderid", "externaldoctype",
			"urlexternaldoc", "urlexternaldocxml", "fw_uid");

	/**
	 * retrieve the editor properties for a Flex Parent Elements
	 * 
	 * @param ics
	 * @param assettype
	 * @param subtype
	 * @param pubid
	 * @return Map of maps whose first key is the parent name - second key are
	 *         NAME property map of parents detailed above: <br/>
	 * 
	 *         - MULTIPLE Value: True or False, if it is multiple select or not.
	 *         <br/>
	 *         - REQUIRED Value: True or False, if it is required select or not.
	 *         <br/>
	 *         - STYLE Value: T: Tree S: Select boxes - TYPE - EnumValues -Enum
	 *         Descriptions
	 */
	public static Map<String, Map<String, Object>> getFlexParentEditorProperties(
			ICS ics, String assettype, String subtype, Long pubid)
			throws AssetAccessException {

		Map<String, Map<String, Object>> parentProps = new HashMap<String, Map<String, Object>>();
		IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);
		String templatetype = null;
		IList list = null;
		try {
			BaseFlexManager bfm = (BaseFlexManager) atm
					.locateAssetManager(assettype);
			templatetype = bfm.getTemplateType();

			IFlexTemplateTypeManager fttm = FlexTypeManagerFactory
					.getFlexTemplateTypeManager(ics);

			ITemplateAssetManager iftm = (ITemplateAssetManager) atm
					.locateAssetManager(templatetype);
			list = iftm.getGroupInfo(iftm.loadType(subtype));
			if (null != list && list.hasData()) {
				String parentTemplateType = fttm.getTemplateType(templatetype);
				parentTemplateType = (null == parentTemplateType) ? templatetype
						: parentTemplateType;

				IFlexGroupTemplateManager fgtm = (IFlexGroupTemplateManager) atm
						.locateAssetManager(parentTemplateType);
				for (int i = 0; i < list.numRows(); i++) {
					List<Object> enumValues = new ArrayList<Object>();
					List<String> enumDescriptions = new ArrayList<String>();
					Map<String, Object> props = new HashMap<String, Object>();
					list.moveTo(i + 1);
					String assetid = list.getValue(ASSETID);
					ComplexAsset ca = fgtm.load(assetid);
					String pickingStyle = ca.get(PARENT_PICKING_STYLE);
					props.put(MULTIPLE, list.getValue(MULTIPLE));
					props.put(REQUIRED, list.getValue(REQUIRED));
					props.put(PARENT_PICKING_STYLE, pickingStyle);

					SingleStringList idList = new SingleStringList(1,
							"assetid");
					idList.setRow(0, assetid);
					String parenttype = bfm.getGroupType();
					ITemplateableAssetManager itam = (ITemplateableAssetManager) atm
							.locateAssetManager(parenttype);
					IList assets = itam
							.getSortedTypedAssets(pubid.toString(), idList);
					for (int j = 0; j < assets.numRows(); j++) {
						assets.moveTo(j + 1);
						enumValues.add(parenttype + ":"
								+ assets.getValue(ASSETID));
						enumDescriptions.add(assets.getValue(NAME));
					}
					props.put(ENUM_VALUES, enumValues);
					props.put(ENUM_DESCRIPTIONS, enumDescriptions);

					if (PARENT_SELECT_BOXES.equals(pickingStyle))
						props.put(TYPE, PULLDOWN);
					else
						props.put(TYPE, PICKFROMTREE);

					parentProps.put(list.getValue(NAME), props);
				}
			}
		} catch (AssetException e) {
			throw new AssetAccessException(e);
		} catch (NoSuchFieldException e) {
			throw new AssetAccessException(e);
		}
		return parentProps;
	}

	/**
	 * retrieve the editor properties for a specific attribute of an asset type
	 * 
	 * @param ics
	 *            CS interface
	 * @param assettype
	 *            the asset type
	 * @param attributename
	 *            the attribute specified where all the properties/values to be
	 *            returned
	 * @param attributeType
	 *            indication if the attribute is a relation/basic or an asset
	 * @param pubid
	 * @return Map of the attribute properties specified.
	 */
	public static Map<String, Object> getEditorProperties(ICS ics,
			String assettype, String attributename,
			AttributeTypeEnum attributeType, Long pubid)
			throws AssetAccessException {

		return getEditorProperties(ics, assettype, null, attributename,
				attributeType, pubid);
	}

	/**
	 * retrieve the editor properties for a specific attribute of an asset type
	 * 
	 * @param ics
	 *            CS interface
	 * @param assettype
	 *            the asset type
	 * @param subtype
	 *            the subtype of the asset type
	 * @param attributename
	 *            the attribute specified where all the properties/values to be
	 *            returned
	 * @param attributeType
	 *            indication if the attribute is a relation/basic or an asset
	 * @param pubid
	 * @return Map/Hashmap of the attribute properties specified in the fields
	 *         above: <br/>
	 *         - TYPE - SIZE - ROWS - COLS - AP NAME for the target types if
	 *         specified -Enum Values List -Enum Descriptions List if they are
	 *         SELECT/RADIO type
	 */
	public static Map<String, Object> getEditorProperties(ICS ics,
			String assettype, String subtype, String attributename,
			AttributeTypeEnum attributeType, Long pubid)
			throws AssetAccessException {

		Map<String, Object> ret = null;
		if (_hiddenAttributes.contains(attributename)) {
			ret = new HashMap<String, Object>();
			ret.put(AttributeEditorUtil.TYPE, AttributeEditorUtil.HIDDEN);
		} else if (AttributeEditorUtil.CATEGORY.equalsIgnoreCase(attributename)) {
			ret = getCategoryValues(ics, assettype);
		} else if (AttributeEditorUtil.SUBTYPE.equalsIgnoreCase(attributename)) {
			ret = _getSubtypeValues(ics, assettype, pubid);
		} else if ("Dimension".equalsIgnoreCase(attributename)) {
			ret = _getDimensionValues(ics, pubid);
		} else if ("template".equalsIgnoreCase(attributename)) {
			ret = _getTemplates(ics, assettype, subtype, pubid);
		} else if (AttributeEditorUtil.STARTDATE
				.equalsIgnoreCase(attributename)
				|| AttributeEditorUtil.ENDDATE.equalsIgnoreCase(attributename)) {
			ret = new HashMap<String, Object>();
			ret.put(AttributeEditorUtil.TYPE, AttributeEditorUtil.DATEPICKER);
		} else {
			if (AssetUtil.isAMAsset(ics, assettype)) {
				Map<String, Map<String, Object>> m = _getAMAssetEditorProperties(
						ics, assettype, attributename);
				ret = m.get(attributename);
			} else if (AssetUtil.isFlexAsset(ics, assettype)) {
				Map<String, Map<String, Object>> m = _getFlexAssetEditorProperties(
						ics, assettype, null, attributename, attributeType,
						pubid);
				ret = m.get(attributename);
			}
		}
		return (null != ret) ? ret : Collections.<String, Object> emptyMap();
	}

	/**
	 * retrieve the editor properties for all attributes of an asset type
	 * 
	 * @param ics
	 *            CS interface
	 * @param assettype
	 *            the asset type
	 * @param subtype
	 *            the subtype of the asset type
	 * @param pubid
	 *            publication id for retrieving publication specific ordering of
	 *            assets
	 * @throws AssetAccessException
	 * @return Map/Hashmap of the properties specified in the fields above: <br/>
	 *         - TYPE - SIZE - ROWS - COLS - AP NAME for the target types if
	 *         specified <br/>
	 *         Map of attribute names and corresponding properties map
	 */
	public static Map<String, Map<String, Object>> getAllEditors(ICS ics,
			String assettype, String subtype, Long pubid)
			throws AssetAccessException {
		// returned object
		Map<String, Map<String, Object>> ret = Collections.emptyMap();

		// get the attribute properties according to the asset model
		if (AssetUtil.isAMAsset(ics, assettype)) {
			ret = _getAMAssetEditorProperties(ics, assettype, null);
		} else if (AssetUtil.isFlexAsset(ics, assettype)) {
			ret = _getFlexAssetEditorProperties(ics, assettype, subtype, null,
					null, pubid);
		}
		return ret;
	}

	/**
	 * attribute retrieval method for AMAssets
	 * 
	 * @param ics
	 *            CS interface
	 * @param assettype
	 *            asset type string
	 * @param attributename
	 *            the name of the attribute, which if set to null to specify
	 *            that all attrs of the asset should be retrieved
	 * @return a map of properties for the attribute - this Map should be used
	 *         by clients calling this method for mining the editor properties.
	 */
	private static Map<String, Map<String, Object>> _getAMAssetEditorProperties(
			ICS ics, String assettype, String attributename)
			throws AssetAccessException {
		Map<String, Map<String, Object>> res = new HashMap<String, Map<String, Object>>();

		boolean getAll = (null == attributename);

		// Load the descriptor file for the asset type
		String descriptor = AMAsset.LoadDescriptorFile(ics, assettype);

		String propList = null;

		if (null != descriptor) {
			// retrieve a list of attributes to inspect
			propList = AMAsset.GenPropertyList(ics, descriptor,
					"storage,inputform");
			if (propList != null && propList.length() > 0) {
				// for each of the attributes map retrieve the Enum Values and
				// descriptions for select/pulldown type editors
				StringTokenizer propTokens = new StringTokenizer(propList, ",");
				while (propTokens.hasMoreTokens()) {
					String name = propTokens.nextToken();
					if (!getAll) {
						if (!name.equals(attributename)) {
							continue;
						}
					}
					Enumeration keys = ics.GetVars();
					String key; // key of a var
					String value; // value of the var

					Map<String, Object> props = new HashMap<String, Object>();
					while (keys.hasMoreElements()) {
						key = (String) keys.nextElement();
						String prefix = "assetmaker/property/" + name
								+ "/inputform/";
						if (key.startsWith(prefix)) {
							// get the key
							String k = unifyAttributeEditorKey(key.substring(prefix
									.length()));
							value = ics.GetVar(key);
							props.put(k,
									unifyAttributeEditorValue(k, value));
						}
					}

					String descr = ics.GetVar("assetmaker/property/" + name
							+ "/description");

					props.put(DESCRIPTION, descr);

					// this is a storage var to distinguish attributes of
					// timestamp type =the datepicker
					String storage = ics.GetVar("assetmaker/property/" + name
							+ "/storage/type");
					if (TIMESTAMP.equals(storage)) {
						props.put(TYPE, TIMESTAMP);
					}
					// retrieve the Enum Values and descriptions for
					// select/pulldown type editors
					if (ics.GetVar("assetmaker/property/" + name
							+ "/inputform/type") != null) {
						_retrieveAMEnumOptions(ics, name, ics.GetVar("assetmaker/property/"
								+ name + "/inputform/type"), props);
					}
					res.put(name, props);
				}
			}
		}
		return res;
	}

	/**
	 * Retrieve the enum values and enum descriptions based on inputtype of the
	 * field of an AMAsset
	 * 
	 * @param ics
	 *            CS interface
	 * @param field
	 *            Field Name
	 * @param inputtype
	 *            retrieved from the asset descriptor data (var)
	 * @param props
	 *            Map of the properties includes type, enumeration values, enum
	 *            descriptions, etc.
	 */
	private static void _retrieveAMEnumOptions(ICS ics, String field,
			String inputtype, Map<String, Object> props)
			throws AssetAccessException {

		// check if the input type is select/multiselect/radio checkboxes

		if (inputtype.equalsIgnoreCase(AttributeEditorUtil.SELECT)
				|| inputtype
						.equalsIgnoreCase(AttributeEditorUtil.CHECKBOX)
				|| inputtype.equalsIgnoreCase(AttributeEditorUtil.RADIO)) {
			List<Object> enumValues = new ArrayList<Object>();
			List<String> enumDescriptions = new ArrayList<String>();

			String sourcetype = ics.GetVar("assetmaker/property/" + field
					+ "/inputform/sourcetype");
			if ((sourcetype != null) && (sourcetype.equalsIgnoreCase("TABLE"))) {
				String tablename = ics.GetVar("assetmaker/property/" + field
						+ "/inputform/tablename");
				String tablekey = null;
				String descriptioncol = null;
				if (inputtype.equalsIgnoreCase(SELECT)) {
					tablekey = ics.GetVar("assetmaker/property/" + field
							+ "/inputform/optionvaluekey");
					descriptioncol = ics.GetVar("assetmaker/property/" + field
							+ "/inputform/optiondesckey");
				} else if (inputtype.equalsIgnoreCase(CHECKBOX)) {

					tablekey = ics.GetVar("assetmaker/property/" + field
							+ "/inputform/cbvaluekey");
					descriptioncol = ics.GetVar("assetmaker/property/" + field
							+ "/inputform/cbdesckey");

				} else if (inputtype.equalsIgnoreCase(RADIO)) {
					tablekey = ics.GetVar("assetmaker/property/" + field
							+ "/inputform/rbvaluekey");
					descriptioncol = ics.GetVar("assetmaker/property/" + field
							+ "/inputform/rbdesckey");
				}
				String sqlCmd = ics.GetVar("assetmaker/property/" + field
						+ "/inputform/sql");
				String sql = "SELECT " + tablekey + "," + descriptioncol
						+ " from " + tablename;
				IList values = null;
				if (sqlCmd != null && sqlCmd.length() > 0) {
					sql = sqlCmd;
				}
				values = ics.SQL(tablename, sql, null, -1, false,
						new StringBuffer());
				try {

					if (values != null) {
						if (values.hasData()) {
							for (int i = 0; values.moveToRow(
									3, i + 1); i++) {
								enumValues.add(values.getValue(tablekey));
								enumDescriptions
										.add(values.getValue(descriptioncol));
							}
						}
						// unregister the list after use
						ics.RegisterList(values.getName(), null);
					}
				} catch (NoSuchFieldException ex) {
					throw new AssetAccessException(ex);
				}
			} else {
				String values = null;
				String descrs = null;
				// get the option values and descriptions
				if (inputtype.equalsIgnoreCase(AttributeEditorUtil.SELECT)) {
					values = ics.GetVar("assetmaker/property/" + field
							+ "/inputform/optionvalues");
					descrs = ics.GetVar("assetmaker/property/" + field
							+ "/inputform/optiondescriptions");
				} else if (inputtype.equalsIgnoreCase(AttributeEditorUtil.CHECKBOX)) {
					values = ics.GetVar("assetmaker/property/" + field
							+ "/inputform/cbvalues");
					descrs = ics.GetVar("assetmaker/property/" + field
							+ "/inputform/cbdescriptions");
				} else if (inputtype.equalsIgnoreCase(AttributeEditorUtil.RADIO)) {
					values = ics.GetVar("assetmaker/property/" + field
							+ "/inputform/rbvalues");
					descrs = ics.GetVar("assetmaker/property/" + field
							+ "/inputform/rbdescriptions");
				}
				StringTokenizer vT = new StringTokenizer(values, ",");
				StringTokenizer dT = new StringTokenizer(descrs, ",");
				while (vT.hasMoreTokens()) {
					enumValues.add(vT.nextToken());
				}
				while (dT.hasMoreTokens()) {
					enumDescriptions.add(dT.nextToken());
				}

			}
			props.put(AttributeEditorUtil.ENUM_VALUES, enumValues);
			props.put(AttributeEditorUtil.ENUM_DESCRIPTIONS, enumDescriptions);
		}
	}

	/**
	 * get the editor property for all attrbutes of a FlexAsset
	 * 
	 * @param ics
	 *            CS interface
	 * @param assettype
	 *            asset type string
	 * @param subtype
	 *            subtype of the specified asset
	 * @param attributename
	 *            the name of the attribute, which if set to null to specify
	 *            that all attrs of the asset should be retrieved
	 * @param attributeTypeP
	 *            indication if the attribute is a basic attribute or an asset
	 * @param pubid
	 * @return a map whose items are attr maps the Map should be used by clients
	 *         for mining the editor properties
	 */
	private static Map<String, Map<String, Object>> _getFlexAssetEditorProperties(
			ICS ics, String assettype, String subtype, String attributename,
			AttributeTypeEnum attributeTypeP, Long pubid)
			throws AssetAccessException {

		Map<String, Map<String, Object>> res = new HashMap<String, Map<String, Object>>();

		String attributeType = AssetUtil.getAttributeType(ics, assettype);
		boolean getAll = (null == attributename);
		Map<String, Object> props = null;

		IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);
		try {
			IAttributeManager iam = (IAttributeManager) atm
					.locateAssetManager(attributeType);

			if (getAll) {
				AssetTypeDefManager atdm = new AssetTypeDefManagerImpl(ics);
				AssetTypeDef atd = atdm.findByName(assettype, subtype);
				List<AttributeDef> attributeDefs = atd.getAttributeDefs();
				for (AttributeDef def : attributeDefs) {
					// don't include metadata attributes
					if (!def.isMetaDataAttribute()) {
						props = _getFlexAttributeEditorProperties(ics, iam,
								attributeType, def.getName(), attributeTypeP,
								pubid);
						res.put(def.getName(), props);
					}
				}
			} else {
				props = _getFlexAttributeEditorProperties(ics, iam,
						attributeType, attributename, attributeTypeP, pubid);
				res.put(attributename, props);
			}

		} catch (AssetException e) {
			throw new AssetAccessException(e);
		}
		return res;
	}

	/**
	 * add the element attributes to the map that is supplied
	 * 
	 * @param element
	 * @param map
	 */
	private static void _retrieveElementData(IPresentationElement element,
			Map<String, Object> map) {

		Set<String> attributeNames = element.getAttributeNames();
		map.put(TYPE, element.getElementName());

		for (String attribute : attributeNames) {
			String value = element.getAttributeValue(attribute);
			map.put(attribute, value);
		}
		int childcount = element.getChildrenCount();
		for (int i = 0; i < childcount; i++) {
			Map<String, Object> props = new HashMap<String, Object>();
			IPresentationElement child = element.getChild(i);
			map.put(child.getElementName() + "_" + i, props);
			_retrieveElementData(child, props);
		}

	}

	/**
	 * 
	 * @param ics
	 *            CS interface
	 * @param iam
	 *            IAttribute Manager instance
	 * @param attributeType
	 *            the attribute asset type
	 * @param attributename
	 *            the name of the attribute
	 * @param attributeTypeP
	 *            indication if the attribute is a basic attribute or an asset
	 * @param pubid
	 * @return a map of properties for the attribute - this Map should be used
	 *         by clients calling this method for mining the editor properties.
	 */
	private static Map<String, Object> _getFlexAttributeEditorProperties(ICS ics,
			IAttributeManager iam, String attributeType, String attributename,
			AttributeTypeEnum attributeTypeP, Long pubid)
			throws AssetAccessException {
		Map<String, Object> props = new HashMap<String, Object>();
		// check if there is a presentation object for this
		IAbstractBase base = Asset.Load(ics, NAME, attributename, attributeType,
				Integer.valueOf(0), null);
		if (null == base)
			return props;
		String id = base.Get("id");

		if (null == id) {
			return props;
		}

		IPresentationObject ipo;
		try {
			ipo = iam.getPresentationObject(id);
		} catch (AssetException e) {
			throw new AssetAccessException(e);
		}
		if (null != ipo) {

			IPresentationElement element = ipo.getPrimaryElement();
			String name = element.getElementName();
			if ("PULLDOWN".equalsIgnoreCase(name)
					|| "CHECKBOXES".equalsIgnoreCase(name)
					|| "RADIOBUTTONS".equalsIgnoreCase(name)) {
				_retrieveFlexEnumOptions(
						ics,
						element.getAttributeValue(AttributeEditorUtil.QUERYASSETNAME),
						element, props, attributeTypeP);
			}

			// retrieve the early information for this element
			props.put(AttributeEditorUtil.TYPE, name);
			// include the presentation object in the response
			props.put(AttributeEditorUtil.PRESENTATIONOBJ, ipo);

			// process all element data
			_retrieveElementData(element, props);

		} else if (base instanceof IAttributeInstance) {
			IAttributeInstance iai = (IAttributeInstance) base;
			int type = iai.getType();
			if (type == 8) {
				// the actual allowed asset types
				String assettype = iai.getAssetType();
				props = _getTypeAssetDefault(ics, assettype, pubid);
			} else if (type == 9 || type == 7) {
				// file based attribute
				props.put(AttributeEditorUtil.TYPE, AttributeEditorUtil.UPLOAD);
			} else {
				props.put(AttributeEditorUtil.TYPE, AttributeEditorUtil.TEXTFIELD);
			}

		} else {
			props.put(AttributeEditorUtil.TYPE, AttributeEditorUtil.TEXTFIELD);
		}

		return props;
	}

	/**
	 * @param ics
	 *            CS interface
	 * @param queryname
	 *            Name of Query Asset
	 * @param element
	 *            the presentation element
	 * @param props
	 *            the map the enum values and descriptions are put into
	 * @param attributeTypeP
	 *            indication if the attribute is a basic attribute or an asset
	 */
	private static void _retrieveFlexEnumOptions(ICS ics, String queryname,
			IPresentationElement element, Map<String, Object> props,
			AttributeTypeEnum attributeTypeP) throws AssetAccessException {

		List<String> enumValues = new ArrayList<String>();
		List<String> enumDesc = new ArrayList<String>();

		if (null == queryname) {
			// this is legacy style presentation objects
			// can also have an ITEM sub elements
			IList qnList = element.getChildValueList("QUERYASSETNAME");
			if (null != qnList && qnList.hasData()) {
				try {
					queryname = qnList.getValue("value");
				} catch (NoSuchFieldException e) {
					throw new AssetAccessException(e);
				}
			}
		}

		if (null != queryname) {
			IAbstractBase query = Asset.Load(ics, NAME, queryname, "Query",
					Integer.valueOf(0), null);
			if (null == query) {
				throw new AssetAccessException("no Query asset named: "
						+ queryname + " is found");
			}
			// we have the query asset now lets query
			FTValList list = new FTValList();
			ics.SetObj("queryasset", query);
			list.setValString("assetname", "queryasset");
			// no result limit
			list.setValString("ResultLimit", "-1");
			list.setValString("list", "ValuesList");
			ics.CallElement(
					"OpenMarket/Xcelerate/AssetType/Query/ExecuteQuery", list);
			IList valuesList = ics.GetList("ValuesList");
			if (null != valuesList && valuesList.hasData()) {
				for (int i = 1; i <= valuesList.numRows(); i++) {
					try {
						valuesList.moveTo(i);
						String value = valuesList.getValue("value");
						if (attributeTypeP == AttributeTypeEnum.ASSET)
							enumValues.add(valuesList.getValue(ASSETID));
						else
							enumValues.add(value);
						enumDesc.add(value);
					} catch (NoSuchFieldException e) {
						throw new AssetAccessException(e);
					}
				}
				// unregister the list after use
				ics.RegisterList("ValuesList", null);
				props.put(AttributeEditorUtil.ENUM_VALUES, enumValues);
				props.put(AttributeEditorUtil.ENUM_DESCRIPTIONS, enumDesc);
			}

			ics.SetObj("queryasset", null);
			ics.RemoveVar("assetname");
			ics.RemoveVar("ResultLimit");
			ics.RemoveVar("list");
		} else {
			// this maybe legacy style presentation objects
			// can also have an ITEM sub elements
			IList list = element.getChildValueList("ITEM");
			if (null == list || !list.hasData()) {
				throw new AssetAccessException(
						"Neither query assset name nor ITEMs specified");
			}
			for (int i = 1; i <= list.numRows(); i++) {
				try {
					list.moveTo(i);
					String value = list.getValue("value");
					enumValues.add(value);

				} catch (NoSuchFieldException e) {
					throw new AssetAccessException(e);
				}
			}
			props.put(AttributeEditorUtil.ENUM_VALUES, enumValues);
			props.put(AttributeEditorUtil.ENUM_DESCRIPTIONS, enumValues);

		}

	}

	/**
	 * cleans up the key values to render them for JSP access
	 * 
	 * @param key
	 *            key to clean up
	 * @return cleaned up key
	 */
	public static String unifyAttributeEditorKey(String key) {
		// unify the width & height fields

		if (AttributeEditorUtil.WIDTH.equalsIgnoreCase(key)) {
			key = AttributeEditorUtil.XSIZE;
		} else if (AttributeEditorUtil.COLS.equalsIgnoreCase(key)) {
			key = AttributeEditorUtil.XSIZE;
		} else if (AttributeEditorUtil.ROWS.equalsIgnoreCase(key)) {
			key = AttributeEditorUtil.YSIZE;
		}

		if (AttributeEditorUtil.HEIGHT.equalsIgnoreCase(key)) {
			key = AttributeEditorUtil.YSIZE;
		} else if (AttributeEditorUtil.MAXLENGTH.equalsIgnoreCase(key)) {
			key = AttributeEditorUtil.MAXCHARS;
		}
        if (EDITOR.equalsIgnoreCase(key)) {
            key = EDITOR;
        } 

		return key;
	}

	/**
	 * cleans up the values to render them for JSP access
	 * 
	 * @param key
	 *            the key of the value
	 * @param value
	 *            the value of the key ->property in the Map
	 * @return cleaned up value
	 */
	public static String unifyAttributeEditorValue(String key, String value) {
		if (TYPE.equals(key)) {
			if (AttributeEditorUtil.TEXT.equalsIgnoreCase(value)) {
				value = AttributeEditorUtil.TEXTFIELD;
			} else if (AttributeEditorUtil.SELECT.equalsIgnoreCase(value)) {
				value = AttributeEditorUtil.PULLDOWN;
			} else if (AttributeEditorUtil.CHECKBOX.equalsIgnoreCase(value)) {
				value = AttributeEditorUtil.CHECKBOXES;
			} else if (AttributeEditorUtil.RADIO.equalsIgnoreCase(value)) {
				value = AttributeEditorUtil.RADIOBUTTONS;
			}
		}
		return value;
	}

	/**
	 * Retrieve the category values from the Category table.
	 * 
	 * @param ics
	 *            CS Interface
	 * @param assettype
	 *            the Asset Type
	 * 
	 * @return a Hashmap of properties: <br/>
	 *         - TYPE Value: PULLDOWN <br/>
	 *         - ENUMVALUES String array of enum values<br/>
	 *         - ENUMDESCRIPTIONS String array of enum Descriptions<br/>
	 */
	public static Map<String, Object> getCategoryValues(ICS ics,
			String assettype) throws AssetAccessException {
		Map<String, Object> categoryProps = new HashMap<String, Object>();
		List<String> enumValues = new ArrayList<String>();
		List<String> enumDescriptions = new ArrayList<String>();
		categoryProps.put(AttributeEditorUtil.TYPE,
				AttributeEditorUtil.PULLDOWN);
		PreparedStmt stmt = new PreparedStmt(_CATEGORY_SELECT_QUERY,
				Collections.singletonList(CATEGORY));
		stmt.setElement(0, CATEGORY, _ASSETTYPE);
		StatementParam param = stmt.newParam();
		param.setString(0, assettype);
		// execute the prepared statement
		IList result;
		try {
			_enterReadLock(ics, CATEGORY);
			result = ics.SQL(stmt, param, false);
			_leaveReadLock(ics, CATEGORY);
		} catch (AssetException e) {
			throw new AssetAccessException(e);
		}
		if (null != result && result.hasData()) {
			for (int i = 1; i <= result.numRows(); i++) {
				result.moveTo(i);
				try {
					enumValues.add(result.getValue(CATEGORY));
					enumDescriptions.add(result.getValue(_DESCRIPTION));
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}

			categoryProps.put(AttributeEditorUtil.ENUM_VALUES, enumValues);
			categoryProps.put(AttributeEditorUtil.ENUM_DESCRIPTIONS,
					enumDescriptions);
			categoryProps.put(AttributeEditorUtil.DISPLAYEMPTYOPTION,
					new Boolean(true));
		} else {
			categoryProps = new HashMap<String, Object>();
			categoryProps.put(AttributeEditorUtil.TYPE,
					AttributeEditorUtil.HIDDEN);

		}
		return categoryProps;
	}

	private static Map<String, Object> _getSubtypeValues(ICS ics,
			String assettype, Long pubid) throws AssetAccessException {
		Map<String, Object> props = new HashMap<String, Object>();
		List<String> enumValues = new ArrayList<String>();
		props.put(AttributeEditorUtil.TYPE, AttributeEditorUtil.PULLDOWN);
		PreparedStmt stmt = new PreparedStmt(_SUBTYPE_SELECT_QUERY,
				Collections.singletonList(_SUBTYPE_TABLE));
		stmt.setElement(0, _SUBTYPE_TABLE, _ASSETTYPE);
		stmt.setElement(1, _SUBTYPE_TABLE, _PUBID);
		StatementParam param = stmt.newParam();
		param.setString(0, assettype);
		param.setLong(1, pubid);
		// execute the prepared statement
		IList result;
		try {
			_enterReadLock(ics, _SUBTYPE_TABLE);
			result = ics.SQL(stmt, param, false);
			_leaveReadLock(ics, _SUBTYPE_TABLE);
		} catch (AssetException e) {
			throw new AssetAccessException(e);
		}
		if (null != result && result.hasData()) {
			for (int i = 1; i <= result.numRows(); i++) {
				result.moveTo(i);
				try {
					enumValues.add(result.getValue("subtype"));
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
			props.put(AttributeEditorUtil.ENUM_VALUES, enumValues);
			props.put(AttributeEditorUtil.ENUM_DESCRIPTIONS, enumValues);
		} else {
			props = new HashMap<String, Object>();
			props.put(AttributeEditorUtil.TYPE, AttributeEditorUtil.HIDDEN);
		}
		return props;
	}

	/**
	 * @param ics
	 * @param tableName
	 * @throws AssetException
	 */
	private static void _leaveReadLock(ICS ics, String tableName)
			throws AssetException {
		try {
			ILockManager lockMgr = LockManagerFactory.make(ics);
			lockMgr.leaveReadLock(tableName);
		} catch (AssetException e) {
			throw e;
		}
	}

	/**
	 * @param ics
	 * @param tableName
	 * @throws AssetException
	 */
	private static void _enterReadLock(ICS ics, String tableName)
			throws AssetException {
		try {
			ILockManager lockMgr = LockManagerFactory.make(ics);
			lockMgr.enterReadLock(tableName);
		} catch (AssetException e) {
			throw e;
		}
	}

	private static Map<String, Object> _getDimensionValues(ICS ics,
			Long pubid) throws AssetAccessException {
		return _getTypeAssetDefaultGivenAttrName(ics, "Dimension", pubid,
				_DESCRIPTION);
	}

	/**
	 * @param ics
	 * @param assettype
	 * @param pubid
	 * @param attrName
	 * @return
	 */
	private static Map<String, Object> _getTypeAssetDefaultGivenAttrName(ICS ics,
			String assettype, Long pubid, String attrName)
			throws AssetAccessException {

		Map<String, Object> assetProps = new HashMap<String, Object>();
		List<Object> enumValues = new ArrayList<Object>();
		List<String> enumDescriptions = new ArrayList<String>();

		assetProps.put(AttributeEditorUtil.TYPE, AttributeEditorUtil.PULLDOWN);
		String sql = "SELECT " + assettype + ".id AS assetid," + assettype + "."
				+ attrName + " AS " + attrName + " FROM " + assettype
				+ ",AssetPublication" + " WHERE " + assettype
				+ ".status != 'VO' AND (AssetPublication.pubid="
				+ pubid.toString() + " OR AssetPublication.pubid=0) "
				+ "AND AssetPublication.assetid=" + assettype
				+ ".id ORDER BY name";
		// Build the table list for the query
		List<String> tables = new ArrayList<String>();
		tables.add(assettype);
		tables.add("AssetPublication");
		PreparedStmt stmt = new PreparedStmt(sql, tables);
		StatementParam param = stmt.newParam();
		// execute the prepared statement
		IList result;
		try {
			_enterReadLock(ics, assettype);
			result = ics.SQL(stmt, param, false);
			_leaveReadLock(ics, assettype);
		} catch (AssetException e) {
			throw new AssetAccessException(e);
		}
		if (null != result && result.hasData()) {
			for (int i = 0; i < result.numRows(); i++) {
				result.moveTo(i + 1);
				try {
					enumValues.add(assettype + ":"
							+ result.getValue(ASSETID));
					enumDescriptions.add(result.getValue(attrName));
				} catch (NoSuchFieldException e) {
					throw new AssetAccessException(e);
				}
			}
		}
		assetProps.put(AttributeEditorUtil.ENUM_VALUES, enumValues);
		assetProps.put(AttributeEditorUtil.ENUM_DESCRIPTIONS, enumDescriptions);
		return assetProps;
	}

	/**
	 * @param ics
	 * @param assettype
	 * @param pubid
	 * @return
	 */
	private static Map<String, Object> _getTypeAssetDefault(ICS ics,
			String assettype, Long pubid) throws AssetAccessException {
		return _getTypeAssetDefaultGivenAttrName(ics, assettype, pubid, NAME);
	}

	/**
	 * @param ics
	 * @param assettype
	 * @param subtype
	 * @param pubid
	 * @return
	 */
	private static Map<String, Object> _getTemplates(ICS ics, String assettype,
			String subtype, Long pubid) throws AssetAccessException {
		Map<String, Object> assetProps = new HashMap<String, Object>();
		List<Object> enumValues = new ArrayList<Object>();
		List<String> enumDescriptions = new ArrayList<String>();

		assetProps.put(AttributeEditorUtil.TYPE, AttributeEditorUtil.PULLDOWN);
        String subtypeCondition = "";
		String sql = "";

		// quote characters in the literals are doubled for the SQL text
		String safeAssettype = assettype.replace("'", "''");
		// with a subtype, match templates for the wildcard (*) or that subtype
		if (null != subtype) {
            subtypeCondition = " OR Template_Subtypes.subtype = '" + subtype.replace("'", "''") + "'";
            subtypeCondition = "(Template_Subtypes.subtype = '*'" + subtypeCondition + ") AND " +
                 "Template_Subtypes.ownerid = " + TEMPLATE + ".id";
			sql = "SELECT " + TEMPLATE + ".name AS name" + "," + TEMPLATE
					+ ".rootelement AS root, " + TEMPLATE + ".subtype AS subtype" + " FROM "
					+ TEMPLATE + ",AssetPublication, " +
	                "Template_Subtypes" + " WHERE " + TEMPLATE + ".status != 'VO' AND " +
					"(" + TEMPLATE + ".subtype='" + safeAssettype + "' OR " +
	                TEMPLATE + ".subtype is null)" +
	                " AND " + subtypeCondition +
	                " AND " +
	                "(AssetPublication.pubid=" + pubid.toString() +
					" OR AssetPublication.pubid=0) " + "AND AssetPublication.assetid="
					+ TEMPLATE + ".id ORDER BY root";
		} else {
			sql = "SELECT " + TEMPLATE + ".name AS name" + "," + TEMPLATE
					+ ".rootelement AS root, " + TEMPLATE + ".subtype AS subtype" + " FROM "
					+ TEMPLATE + ",AssetPublication" + " WHERE " + TEMPLATE + ".status != 'VO' AND " +
					"(" + TEMPLATE + ".subtype='" + safeAssettype + "' OR " +
	                TEMPLATE + ".subtype is null)" +
	                " AND " +
	                "(AssetPublication.pubid=" + pubid.toString() +
					" OR AssetPublication.pubid=0) " + "AND AssetPublication.assetid="
					+ TEMPLATE + ".id ORDER BY root";
		}

		// Build the table list for the query
		List<String> tables = new ArrayList<String>();
		tables.add(TEMPLATE);
		tables.add("AssetPublication");
		if (null != subtype) {
			tables.add("Template_Subtypes");
		}
		PreparedStmt stmt = new PreparedStmt(sql, tables);
		StatementParam param = stmt.newParam();
		// execute the prepared statement
		IList result;
		try {
			_enterReadLock(ics, TEMPLATE);
			result = ics.SQL(stmt, param, false);
			_leaveReadLock(ics, TEMPLATE);
		} catch (AssetException e) {
			throw new AssetAccessException(e);
		}
		if (null != result && result.hasData()) {
			for (int i = 0; i < result.numRows(); i++) {
				result.moveTo(i + 1);
				try {
					String name = result.getValue(NAME);
					String root = result.getValue("root");
                    String tsubtype = result.getValue(SUBTYPE);
                    if (root.startsWith("/")
                            || (tsubtype != null)
                            && ((tsubtype.length() == 0) && (!root
                                    .startsWith("/")))) {
                        name = "/" + name;
                    }
					enumValues.add(name);
					enumDescriptions.add(name);
				} catch (NoSuchFieldException e) {
					throw new AssetAccessException(e);
				}
			}
		}
		assetProps.put(AttributeEditorUtil.ENUM_VALUES, enumValues);
		assetProps.put(AttributeEditorUtil.ENUM_DESCRIPTIONS, enumDescriptions);
		return assetProps;
	}

}
