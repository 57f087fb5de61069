/*
 * Renders attribute definitions as short type descriptions for an inspect list, and works on the
 * "special attributes" of asset types whose write strategy is an
 * AbstractSpecialAssetTypeWriteStrategy. Apart from getInspectList, every public method asks
 * AssetDataStrategyFactory for the type's write strategy, and all but buildSearch also get the
 * read strategy. Each returns early unless the write strategy is the special kind, then reads the
 * asset's data and acts only on attributes named in getSpecialAttributes(). The actions are
 * remapping references for replication, checking references when sharing, collecting dependencies,
 * search gating, moving values to and from ICS variables, and binary streaming. Nested values are
 * walked by private recursive helpers, and the copy, gather and deSerialize paths write their
 * changes back through populateInstance.
 */
package com.ralbevex.assetapi.util;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.data.AbstractSpecialAssetTypeWriteStrategy;
import com.ralbevex.assetapi.data.AssetDataReadStrategy;
import com.ralbevex.assetapi.data.AssetDataStrategyFactory;
import com.ralbevex.assetapi.data.AssetDataWriteStrategy;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.AttributeData;
import com.ralbevex.assetapi.data.AttributeDataImpl;
import com.ralbevex.assetapi.data.MutableAssetData;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties;
import com.ralbevex.assetapi.def.AttributeDefProperties.EnumData;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.assetframework.interfaces.AssetTypeManagerFactory;
import com.openmarket.assetframework.interfaces.IAssetManager;
import com.openmarket.assetframework.interfaces.IAssetTypeManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.listobject.ListList;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.AssetList;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.IReplicate;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ComplexAssetUtil {
	/**
	 * Shared logger; gather, scatter and gatherScalarData report failures here instead of
	 * throwing.
	 */
	private static Log log = LogFactory.getLog("com.ralbevex.assetapi");

	/**
	 * Fallback type text, used for unmatched types, for empty list, struct and oneof definitions,
	 * and for arrays with no element definition.
	 */
	private static final String DEFAULT_TYPE = "string unlimited";

	/**
	 * Sets one entry per attribute, keyed by its name, in the form "editable|readonly
	 * required|optional type". For example, a mandatory, editable int with a range of 1 to 10
	 * gives "editable required int range 1 10". The same list object that was passed in is filled
	 * and returned, and attrs must not be null.
	 */
	public static FTValList getInspectList(FTValList inputFields,
			List<AttributeDef> attrs) {
		// Callers may pass null and get a fresh list back.
		if (null == inputFields) {
			inputFields = new FTValList();
		}

		for (AttributeDef attr : attrs) {
			inputFields.setValString(attr.getName(),
					serializeEditableModifier(attr) + " " + serializeRequiredModifier(attr)
							+ " " + serializeType(attr));
		}

		return inputFields;
	}

	/**
	 * Returns required/optional modifier of specified attribute.
	 * 
	 * @param attr
	 *            attribute
	 * @return string required/optional based on value of isDataMandatory()
	 *         property of attr
	 */
	private static String serializeRequiredModifier(AttributeDef attr) {
		return (attr.isDataMandatory()) ? "required" : "optional";
	}

	/**
	 * Returns editable/readonly modifier of specified attribute.
	 * 
	 * @param attr
	 *            attribute
	 * @return string editable/readonly based on value of getProperties() ->
	 *         isEditable() property of attr
	 */
	private static String serializeEditableModifier(AttributeDef attr) {
		return (attr.getProperties().isEditable()) ? "editable" : "readonly";
	}

	/**
	 * Returns type string for specified attribute.
	 * 
	 * <ul>
	 * <li>int (unconstrained</li>
	 * <li>int (range <i>start end</i>)</li>
	 * <li>int (enum [<i>VALUES</i>])</li>
	 * <li>float (unconstrained</li>
	 * <li>float (range <i>start end</i>)</li>
	 * <li>float (enum [<i>VALUES</i>])</li>
	 * <li>list <i>minRows [attrs]</i></li>
	 * <li>struct [<i>attrs</i>]</li>
	 * <li>oneof [<i>attrs</i>]</li>
	 * <li>array <i>minElements type</i></li>
	 * <li>assetreference anytype</li>
	 * <li>assetreference type <i>type</i> <i>subtype</i></li>
	 * <li>assetreference types <i>types</i></li>
	 * <li>binary</li>
	 * <li>file</li>
	 * <li>date</li>
	 * <li>string unlimited</li>
	 * <li>string length <i>length</i></li>
	 * <li>string enum ['<i>VALUES</i>']</li>
	 * </ul>
	 */
	private static String serializeType(AttributeDef attr) {
		// Recursive: list, struct, oneof and array definitions call back into this method for
		// their children, so nested definitions render as nested brackets.
		AttributeDefProperties props = attr.getProperties();
		String rv;

		// Ints and floats share their constraint handling. A non-empty enum wins over a range, and
		// a range needs both bounds. For example, a float with start 0.5 and no end renders as
		// "float unconstrained".
		if (attr.getType().equals(AttributeTypeEnum.INT)
				|| attr.getType().equals(AttributeTypeEnum.FLOAT)) {
			if (attr.getType().equals(AttributeTypeEnum.INT)) {
				rv = "int";
			} else {
				rv = "float";
			}

			EnumData enumData = props.getEnumData();
			Number start = props.getStartEnum();
			Number end = props.getEndEnum();

			// An enum with no values falls through to the range check rather than printing "enum
			// []".
			if (enumData != null && enumData.getEnumValues().size() > 0) {
				rv += " " + serializeEnum(enumData);
			} else if (start != null && end != null) {
				rv += " range " + start + " " + end;
			} else {
				rv += " unconstrained";
			}
		} else if (attr.getType().equals(AttributeTypeEnum.ASSETREFERENCE)) {
			// The assetRef map goes from allowed type to subtype. Several entries print only their
			// keys, so their subtypes are dropped, and a null or empty map means any type.
			rv = "assetreference";
			Map<String, String> refs = props.getAssetRef();
			if (null != refs && refs.size() > 0) {
				if (refs.size() == 1) {
					Map.Entry<String, String> ref = refs.entrySet().iterator()
							.next();
					// With a single entry, the ANYTYPE key gives "anytype". A non-empty subtype
					// gives "type T 'S'" with the subtype quoted, and a null or empty subtype
					// gives "types [T]".
					if (ref.getKey().equals(AttributeDefProperties.ANYTYPE)) {
						rv += " anytype";
					} else if (null != ref.getValue()
							&& ref.getValue().length() > 0) {
						rv += " type " + ref.getKey() + " "
								+ getQuotedValue(ref.getValue());
					} else {
						rv += " types [" + ref.getKey() + "]";
					}
				} else {
					rv += " types [";
					int i = 0;
					// Keys are joined with ", " in the map's iteration order.
					for (String key : refs.keySet()) {
						if (i != 0) {
							rv += ", ";
						}
						rv += key;
						i++;
					}
					rv += "]";
				}
			} else {
				rv += " anytype";
			}
		} else if (attr.getType().equals(AttributeTypeEnum.STRING)) {
			rv = "string";

			EnumData enumData = props.getEnumData();
			// A size of zero or more is printed as a length, so 0 gives "length 0"; a negative
			// size means "unlimited".
			int size = props.getSize();
			if (enumData != null && enumData.getEnumValues().size() > 0) {
				rv += " " + serializeEnum(enumData);
			} else if (size >= 0) {
				rv += " length " + size;
			} else {
				rv += " unlimited";
			}

		} else if (attr.getType().equals(AttributeTypeEnum.BLOB)) {
			rv = "binary";
		} else if (attr.getType().equals(AttributeTypeEnum.URL)) {
			rv = "file";
		} else if (attr.getType().equals(AttributeTypeEnum.DATE)) {
			rv = "date";
		} else if (attr.getType().equals(AttributeTypeEnum.ARRAY)) {
			// Prints the minimum element count, then the type of the first definition in the data
			// map; any further definitions are ignored. With no definition it prints, for example,
			// "array 0 string unlimited".
			rv = "array " + props.getMinElementCount();
			Map<String, AttributeDef> data = props.getDataMap();
			if (data.size() > 0) {
				rv += " " + serializeType(data.values().iterator().next());
			} else {
				rv += " " + DEFAULT_TYPE;
			}
		} else if ((attr.getType().equals(AttributeTypeEnum.LIST)
				|| attr.getType().equals(AttributeTypeEnum.STRUCT) || attr
				.getType().equals(AttributeTypeEnum.ONEOF))
				&& props.getDataMap().size() > 0) {
			// This branch is taken only when the data map has children; an empty list, struct or
			// oneof renders as DEFAULT_TYPE. A list also prints its minimum row count.
			if (attr.getType().equals(AttributeTypeEnum.LIST)) {
				rv = "list " + attr.getProperties().getMinRowCount();
			} else if (attr.getType().equals(AttributeTypeEnum.STRUCT)) {
				rv = "struct";
			} else {
				rv = "oneof";
			}

			rv += " [";
			int i = 0;
			// Each child is written as name=modifier type. For example, a struct gives "struct
			// [a=required int unconstrained, b=optional date]". A oneof child has no modifier, so
			// it comes out as "b= date", with a space after the equals sign.
			for (Map.Entry<String, AttributeDef> entry : props.getDataMap()
					.entrySet()) {
				if (i > 0) {
					rv += ", ";
				}

				rv += entry.getKey() + "=";
				if (!attr.getType().equals(AttributeTypeEnum.ONEOF))
					rv += serializeRequiredModifier(entry.getValue());
				rv += " " + serializeType(entry.getValue());
				i++;
			}
			rv += "]";

		} else {
			// Any type not matched above, such as an empty container, is treated as an unlimited
			// string.
			rv = DEFAULT_TYPE;

		}

		return rv;
	}

	/**
	 * Returns string in the form of enum [<i>values</i>]. The values parameter
	 * provides the list of values separated by comma. If the enum has default
	 * value identified, then parameter is followed by "default" keyword.
	 * <p/>
	 * For example:<br/>
	 * <code>enum [1 default, 2, 3, 4]</code>
	 */
	private static String serializeEnum(EnumData enumData) {
		// Each entry is its key followed directly by its quoted value, if the value is not null.
		// For example, key 1 with value One, set as the default, followed by key 2 with a null
		// value gives "enum [1'One' default, 2]".
		String rv = "enum [";
		int i = 0;
		for (Object item : enumData.getEnumValues().entrySet()) {
			Map.Entry entry = (Map.Entry) item;

			if (i != 0) {
				rv += ", ";
			}
			rv += entry.getKey().toString();
			if (entry.getValue() != null) {
				rv += getQuotedValue(entry.getValue().toString());
			}
			// The default is matched with equals against the keys, so it must be of the same class
			// as the keys to be marked.
			if (enumData.getDefaultValue() != null
					&& entry.getKey().equals(enumData.getDefaultValue())) {
				rv += " default";
			}
			i++;
		}
		rv += "]";

		return rv;
	}

	/**
	 * Returns string: '<i>value</i>' where single quote with in the value are
	 * escaped by the use of double single quote
	 * 
	 * @param value
	 *            string to return in quoted format
	 * @return string specified by value in quoted format
	 */
	private static String getQuotedValue(String value) {
		// Doubling quotes keeps the text unambiguous; for example, it's becomes 'it''s'. Both
		// callers check for null before calling.
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * Used when replicating: for each special attribute, references in the target's data are
	 * replaced by the id that ComplexAsset.mapAssetID gives for the source reference, and the
	 * target is then rewritten. Source and target are read with the same read strategy, and their
	 * attribute lists are paired by index. The target list must therefore hold the same attributes
	 * in the same order, and be at least as long as the source list.
	 */
	public static void copyFixAssetData(ICS ics, ComplexAsset src, ComplexAsset trg, IReplicate replicate) throws AssetException {
		try {
			String assetType = src.GetObjectType();
			
			AssetDataReadStrategy rStrategy = AssetDataStrategyFactory.getReadStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			AssetDataWriteStrategy wStrategy = AssetDataStrategyFactory.getWriteStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			
			// Only the special write strategy has a list of special attributes; any other type is
			// left untouched.
			if(!(wStrategy instanceof AbstractSpecialAssetTypeWriteStrategy)) {
				return;
			}
			
			MutableAssetData sData = rStrategy.read(src, src.getId());
			MutableAssetData tData = rStrategy.read(trg, trg.getId());
			
			List<AttributeData> sAttrData = sData.getAttributeData();
			List<AttributeData> tAttrData = tData.getAttributeData();
			
			List<String> specialAttrs = ((AbstractSpecialAssetTypeWriteStrategy) wStrategy).getSpecialAttributes();
			
			for(int i = 0; i < sAttrData.size(); i++) {
				AttributeData sDatum = sAttrData.get(i);						
				AttributeData tDatum = tAttrData.get(i);
				// Only the source's attribute name is checked; the target entry at the same index
				// is assumed to be the same attribute.
				if(specialAttrs.contains(sDatum.getAttributeName())) {
					copyFixAttributeData(sDatum, tDatum, replicate);
				}
			}
			
			// Writes the target data, with its remapped references, into trg; nothing is written
			// to src.
			wStrategy.populateInstance(trg, tData);
			
		} catch(AssetAccessException ex) {
			throw new AssetException(ex.getMessage(), ex);
		}		
	}
	
	/**
	 * Walks one value recursively. For a reference, the mapped id comes back as a string and is
	 * parsed with Long.valueOf, so a non-numeric result throws NumberFormatException. The asset
	 * type is kept as it was, and scalar types are left unchanged.
	 */
	private static void copyFixAttributeData(AttributeData sDatum, AttributeData tDatum, IReplicate replicate) throws AssetException {
		if(sDatum.getType().equals(AttributeTypeEnum.ASSETREFERENCE)) {
			AssetId assetId = (AssetId) sDatum.getData();
			String newId = ComplexAsset.mapAssetID(assetId.getType(), String.valueOf(assetId.getId()), replicate);
			AssetId newAssetId = new AssetIdImpl(assetId.getType(), Long.valueOf(newId));
			tDatum.setData(newAssetId);
		} else if(sDatum.getType().equals(AttributeTypeEnum.LIST) || sDatum.getType().equals(AttributeTypeEnum.STRUCT)) {
			// Lists and structs are both read as a list of row maps. Columns are paired by the
			// iteration order of each map's values, so a source row and its target row must
			// iterate in the same order.
			List<Map<String, AttributeData>> sList = (List<Map<String, AttributeData>>) sDatum.getDataAsList();
			List<Map<String, AttributeData>> tList = (List<Map<String, AttributeData>>) tDatum.getDataAsList();
			for (int r = 0; r < sList.size(); ++r) {
				Map<String, AttributeData> sMap = sList.get(r);
				Map<String, AttributeData> tMap = tList.get(r);
				List<AttributeData> sCol = new ArrayList<AttributeData>(sMap.values());
				List<AttributeData> tCol = new ArrayList<AttributeData>(tMap.values());
				for (int c = 0; c < sCol.size(); ++c) {
					copyFixAttributeData(sCol.get(c), tCol.get(c), replicate);
				}
			}
		} else if(sDatum.getType().equals(AttributeTypeEnum.ARRAY)) {
			List<AttributeData> sList = (List<AttributeData>) sDatum.getDataAsList();
			List<AttributeData> tList = (List<AttributeData>) tDatum.getDataAsList();
			for(int i = 0; i < sList.size(); ++i) {
				copyFixAttributeData(sList.get(i), tList.get(i), replicate);
			}
		} else if(sDatum.getType().equals(AttributeTypeEnum.ONEOF)) {
			// For a oneof, the data is the single chosen AttributeData, so the walk goes straight
			// into it.
			copyFixAttributeData((AttributeData) sDatum.getData(), (AttributeData) tDatum.getData(), replicate);
		}
	}
	
	/**
	 * Walks the special attributes of one asset and calls ComplexAsset.checkAssetRef for every
	 * reference found at any depth. The asset's data is read but never written back.
	 */
	public static void shareFixAssetData(ICS ics, ComplexAsset asset, IReplicate replicate) throws AssetException {
		try {
			String assetType = asset.GetObjectType();
			
			AssetDataReadStrategy rStrategy = AssetDataStrategyFactory.getReadStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			AssetDataWriteStrategy wStrategy = AssetDataStrategyFactory.getWriteStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			
			if(!(wStrategy instanceof AbstractSpecialAssetTypeWriteStrategy)) {
				return;
			}
			
			MutableAssetData data = rStrategy.read(asset, asset.getId());
			
			List<AttributeData> attrData = data.getAttributeData();
			
			List<String> specialAttrs = ((AbstractSpecialAssetTypeWriteStrategy) wStrategy).getSpecialAttributes();
			
			for(int i = 0; i < attrData.size(); i++) {				
				if(specialAttrs.contains(attrData.get(i).getAttributeName())) {
					shareFixAttributeData(ics, attrData.get(i), replicate);
				}
			}
			
		} catch(AssetAccessException ex) {
			throw new AssetException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * The same recursive walk as copyFixAttributeData, but over a single value, with each
	 * reference handed to checkAssetRef instead of being remapped.
	 */
	private static void shareFixAttributeData(ICS ics, AttributeData datum, IReplicate replicate) throws AssetException {
		if(datum.getType().equals(AttributeTypeEnum.ASSETREFERENCE)) {
			AssetId assetId = (AssetId) datum.getData();
			ComplexAsset.checkAssetRef(ics, assetId.getType(), String.valueOf(assetId.getId()), replicate);
		} else if(datum.getType().equals(AttributeTypeEnum.LIST) || datum.getType().equals(AttributeTypeEnum.STRUCT)) {
			List<Map<String, AttributeData>> list = (List<Map<String, AttributeData>>) datum.getDataAsList();
			for (int r = 0; r < list.size(); ++r) {
				Map<String, AttributeData> map = list.get(r);
				List<AttributeData> col = new ArrayList<AttributeData>(map.values());				
				for (int c = 0; c < col.size(); ++c) {
					shareFixAttributeData(ics, col.get(c), replicate);
				}
			}
		} else if(datum.getType().equals(AttributeTypeEnum.ARRAY)) {
			List<AttributeData> list = (List<AttributeData>) datum.getDataAsList();
			for(int i = 0; i < list.size(); ++i) {
				shareFixAttributeData(ics, list.get(i), replicate);
			}
		} else if(datum.getType().equals(AttributeTypeEnum.ONEOF)) {
			shareFixAttributeData(ics, (AttributeData) datum.getData(), replicate);
		}
	}
	
	/**
	 * Adds every asset referenced at any depth from the special attributes to assetDeps via
	 * ComplexAsset.addToDepList. Only the given list is changed; the asset is not.
	 */
	public static void getAssetDependecies(ICS ics, AssetList assetDeps, ComplexAsset asset) throws AssetException {
		try {
			String assetType = asset.GetObjectType();
			
			AssetDataReadStrategy rStrategy = AssetDataStrategyFactory.getReadStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			AssetDataWriteStrategy wStrategy = AssetDataStrategyFactory.getWriteStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			
			if(!(wStrategy instanceof AbstractSpecialAssetTypeWriteStrategy)) {
				return;
			}
			
			MutableAssetData data = rStrategy.read(asset, asset.getId());
			
			List<AttributeData> attrData = data.getAttributeData();
			
			List<String> specialAttrs = ((AbstractSpecialAssetTypeWriteStrategy) wStrategy).getSpecialAttributes();
			
			for(int i = 0; i < attrData.size(); i++) {				
				if(specialAttrs.contains(attrData.get(i).getAttributeName())) {
					getAttributeDependecies(ics, assetDeps, attrData.get(i));
				}
			}
			
		} catch(AssetAccessException ex) {
			throw new AssetException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Same walk as shareFixAttributeData; each reference becomes one addToDepList call with its
	 * type and its id as a string.
	 */
	private static void getAttributeDependecies(ICS ics, AssetList assetDeps, AttributeData datum) throws AssetException {
		if(datum.getType().equals(AttributeTypeEnum.ASSETREFERENCE)) {
			AssetId assetId = (AssetId) datum.getData();
			ComplexAsset.addToDepList(ics, assetDeps, assetId.getType(), String.valueOf(assetId.getId()));
		} else if(datum.getType().equals(AttributeTypeEnum.LIST) || datum.getType().equals(AttributeTypeEnum.STRUCT)) {
			List<Map<String, AttributeData>> list = (List<Map<String, AttributeData>>) datum.getDataAsList();
			for (int r = 0; r < list.size(); ++r) {
				Map<String, AttributeData> map = list.get(r);
				List<AttributeData> col = new ArrayList<AttributeData>(map.values());				
				for (int c = 0; c < col.size(); ++c) {
					getAttributeDependecies(ics, assetDeps, col.get(c));
				}
			}
		} else if(datum.getType().equals(AttributeTypeEnum.ARRAY)) {
			List<AttributeData> list = (List<AttributeData>) datum.getDataAsList();
			for(int i = 0; i < list.size(); ++i) {
				getAttributeDependecies(ics, assetDeps, list.get(i));
			}
		} else if(datum.getType().equals(AttributeTypeEnum.ONEOF)) {
			getAttributeDependecies(ics, assetDeps, (AttributeData) datum.getData());
		}
	}
	
	/**
	 * Returns false as soon as one special attribute is enabled for the given field list and
	 * exclude flag, and true otherwise, including for types without the special strategy. It reads
	 * no asset data, only the type's strategy.
	 */
	public static boolean buildSearch(ICS ics, String assetType, FTValList attributes, boolean excludeFlag) throws AssetException {
		try {
			AssetDataWriteStrategy wStrategy = AssetDataStrategyFactory.getWriteStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			
			if(!(wStrategy instanceof AbstractSpecialAssetTypeWriteStrategy)) {
				return true;
			}
			
			List<String> specialAttrs = ((AbstractSpecialAssetTypeWriteStrategy) wStrategy).getSpecialAttributes();
			
			for(String attr: specialAttrs) {
				if(ComplexAsset.isAttrEnabled(attributes, excludeFlag, attr)) {
					return false;
				}
			}
			
		} catch(AssetAccessException ex) {
			throw new AssetException(ex.getMessage(), ex);
		}
		
		return true;
	}
	
	/**
	 * Copies posted values into the asset's special attributes and writes the result back. Values
	 * are read from ICS variables or lists named prefix, colon, attribute name; for example,
	 * prefix Asset and attribute teaser read "Asset:teaser". Every exception is logged and
	 * swallowed, so a failure leaves the asset as it was and the caller cannot tell.
	 */
	public static void gather(ICS ics, IAsset asset, String sPrefix, boolean excludeFlag, FTValList list) {
		String fullPrefix = sPrefix + ":";
		
		try {
			String assetType = asset.GetObjectType();
			
			AssetDataReadStrategy rStrategy = AssetDataStrategyFactory.getReadStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			AssetDataWriteStrategy wStrategy = AssetDataStrategyFactory.getWriteStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			
			
			if(!(wStrategy instanceof AbstractSpecialAssetTypeWriteStrategy)) {
				return;
			}

			// The id is built from the IAsset's own object type and id, and it is what the read
			// strategy is given.
			AssetId assetId = new AssetIdImpl(asset.GetObjectType(), asset.GetObjectId());
	
			MutableAssetData data = rStrategy.read(asset, assetId);
			
			// Definitions come from the asset manager for the asset's subtype, so gathering
			// follows the current definition rather than any stored datum.
			IAssetTypeManager atManager = AssetTypeManagerFactory.getATM(ics);
			IAssetManager aManager = atManager.locateAssetManager(assetType);
			List<AttributeDef> attrs = aManager.getAttributeDefs(asset.getSubtype(ics));
			
			List<String> specialAttrs = ((AbstractSpecialAssetTypeWriteStrategy) wStrategy).getSpecialAttributes();
			
			for(String specialAttr: specialAttrs) {
				for(AttributeDef attr: attrs) {
					// Only attributes both listed as special and enabled by the field list and
					// exclude flag are gathered; break stops at the first definition with that
					// name.
					if(attr.getName().equals(specialAttr) && Asset.isAttrEnabled(list, excludeFlag, attr.getName())) {
						AttributeData aData = gatherAttribute(attr, ics, fullPrefix + attr.getName());
						// The old value is removed first so that the gathered value takes its
						// place; a type that is not gathered, or a value that fails to parse,
						// keeps the old value.
						if(aData != null) {
							data.removeAttributeData(specialAttr);
							data.addAttributeData(aData);
						}
						break;
					}
				}
			}
						
			// Runs even if no attribute was replaced, rewriting the asset with the data as read.
			wStrategy.populateInstance(asset, data);
			
		} catch(Exception ex) {
			log.error("Failed to gather asset data, type = " + asset.GetObjectType() + ", id = " + asset.GetObjectId(), ex);
		}	
	}
	
	/**
	 * The reverse of gather: pushes the stored values of enabled special attributes into ICS
	 * variables and lists under the same names gather reads. The asset itself is not changed. Only
	 * AssetAccessException is caught and logged; other exceptions reach the caller.
	 */
	public static void scatter(ICS ics, IAsset asset, String sPrefix, boolean excludeFlag, FTValList list) {
		String fullPrefix = sPrefix + ":";
		
		try {
			String assetType = asset.GetObjectType();
			
			AssetDataReadStrategy rStrategy = AssetDataStrategyFactory.getReadStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			AssetDataWriteStrategy wStrategy = AssetDataStrategyFactory.getWriteStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));	
			
			if(!(wStrategy instanceof AbstractSpecialAssetTypeWriteStrategy)) {
				return;
			}
			
			AssetId assetId = new AssetIdImpl(asset.GetObjectType(), asset.GetObjectId());
	
			List<AttributeData> data = rStrategy.read(asset, assetId).getAttributeData();
			
			List<String> specialAttrs = ((AbstractSpecialAssetTypeWriteStrategy) wStrategy).getSpecialAttributes();
			
			// Each stored value is checked against every special name, and the definition is taken
			// from the stored datum rather than from the asset manager.
			for(AttributeData datum: data) {
				AttributeDef attr = datum.getAttributeDef();
				for(String specialAttr: specialAttrs) {
					if(attr.getName().equals(specialAttr) && Asset.isAttrEnabled(list, excludeFlag, attr.getName())) {
						scatterAttribute(datum, ics, fullPrefix + attr.getName());
					}
				}
			}
			
		} catch (AssetAccessException ex) {
			log.error("Failed to scatter asset data, type = " + asset.GetObjectType() + ", id = " + asset.GetObjectId(), ex);
		}	
	}
	
	@SuppressWarnings("unchecked")
	private static AttributeData gatherAttribute(AttributeDef attr, ICS ics, String fullPrefix) {
		AttributeData rv = null;
		AttributeDefProperties props = attr.getProperties();
		
		if(attr.getType().equals(AttributeTypeEnum.ASSETREFERENCE)) {
			rv = gatherAssetRef(attr, ics, fullPrefix);
		} else if(attr.getType().equals(AttributeTypeEnum.BLOB)
				|| attr.getType().equals(AttributeTypeEnum.URL)
				|| attr.getType().equals(AttributeTypeEnum.ARRAY)) {
			// binary, file and array attributes are not gathered
		} else if(attr.getType().equals(AttributeTypeEnum.LIST)) {
			
			List<Map<String, AttributeData>> list = new ArrayList<Map<String, AttributeData>>();					
			
			Map<String, AttributeDef> dataMap = props.getDataMap();
			
			Collection<AttributeDef> subAttrs = dataMap.values();
			
			IList rowList = ics.GetList(fullPrefix);
			
			while (!rowList.atEnd()) {
				Map<String, AttributeData> map = new HashMap<String, AttributeData>();
						
				for (AttributeDef subAttr: subAttrs) {
					// A reference column is read only when exactly one asset type is allowed. The
					// cell holds the id, and the type is the map's only key. A reference allowing
					// several types, a missing column or a non-numeric id leaves that column out
					// of the row map.
					if(subAttr.getType().equals(AttributeTypeEnum.ASSETREFERENCE)) {
						Map<String, String> refs = subAttr.getProperties().getAssetRef();
						if(refs.size() == 1) {
							try {
								String assetType = refs.keySet().iterator().next();
								long id = Long.parseLong(rowList.getValue(subAttr.getName()));
								AssetId assetId = new AssetIdImpl(assetType, id);
								AttributeData data = new AttributeDataImpl(subAttr, subAttr.getName(), subAttr.getType(), assetId);							
								map.put(subAttr.getName(), data);
								continue;
							} catch (NumberFormatException ex) {
								continue;
							} catch(NoSuchFieldException ex) {
								continue;
							}
						}
					} else {
						try {
							// Other columns go through gatherScalarData, which can return null
							// after a failed parse. That null is still put in the map, so the
							// column is present with no data.
							AttributeData aData = gatherScalarData(subAttr, rowList.getFileString(subAttr.getName()));
							map.put(subAttr.getName(), aData);
						} catch(NoSuchFieldException ex) {
							// column missing, skip it
						}
					}
				}
				
				list.add(map);
				// advance to the next row
				rowList.moveToRow(1, 0);
			}
			
			// The list is wrapped whole; with no rows it is stored as an empty list.
			rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), list);
		} else if(attr.getType().equals(AttributeTypeEnum.STRUCT)
			|| attr.getType().equals(AttributeTypeEnum.ONEOF)) {
			// struct and oneof attributes are not gathered
		} else {
			// Scalars come from the single variable fullPrefix. Ints, floats and dates must parse;
			// a string is stored as read.
			rv = gatherScalarData(attr, ics.GetVar(fullPrefix));		
		}		
			
		return rv;
	}
	
	/**
	 * Lists are registered as an ICS list named fullPrefix, the same name gatherAttribute reads
	 * with GetList. Other supported values go to the variable fullPrefix, and a reference also
	 * sets fullPrefix_type.
	 */
	private static void scatterAttribute(AttributeData datum, ICS ics, String fullPrefix) {
		AttributeDef attr = datum.getAttributeDef();
		AttributeDefProperties props = attr.getProperties();
		
		if(attr.getType().equals(AttributeTypeEnum.ASSETREFERENCE)) {
			scatterAssetRef(datum, ics, fullPrefix);
		} else if(attr.getType().equals(AttributeTypeEnum.BLOB)
				|| attr.getType().equals(AttributeTypeEnum.URL)
				|| attr.getType().equals(AttributeTypeEnum.ARRAY)) {
			// binary, file and array attributes are not scattered
		} else if(attr.getType().equals(AttributeTypeEnum.LIST)) {
			
			List<Map<String, AttributeData>> list = (List<Map<String, AttributeData>>) datum.getDataAsList();
			
			Map<String, AttributeDef> dataMap = props.getDataMap();
			
			// Column order is fixed once from the data map's keys, so column c always matches
			// columnNames[c] in every row.
			String[] columnNames = dataMap.keySet().toArray(new String[0]);
			
			ListList ilist = new ListList(dataMap.size(), columnNames, list.size());
			
			for(int r = 0; r < list.size(); r++) {
				Map<String, AttributeData> row = list.get(r);
				for(int c = 0; c < columnNames.length; c++) {
					// Every row must hold an entry for each column name, because the entry's
					// definition is read before its type is checked.
					AttributeData subData = row.get(columnNames[c]);
					AttributeDef subAttr = subData.getAttributeDef();
					if(subAttr.getType().equals(AttributeTypeEnum.ASSETREFERENCE)) {
						Map<String, String> refs = subAttr.getProperties().getAssetRef();
						// Only the id is written for single-type references; gather recovers the
						// type from the definition, matching the rule in gatherAttribute. Other
						// references leave their cell unset.
						if(refs.size() == 1) {
							AssetId assetId = (AssetId) subData.getData();								
							ilist.setValue(c, r, String.valueOf(assetId.getId()));
					    }
					} else {
						String value = scatterScalarData(row.get(columnNames[c]));
						ilist.setValue(c, r, value);
					}
				}
			}
			
			ics.RegisterList(fullPrefix, ilist);
		} else if(attr.getType().equals(AttributeTypeEnum.STRUCT)
			|| attr.getType().equals(AttributeTypeEnum.ONEOF)) {
			// struct and oneof attributes are not scattered
		} else {
			// For a type scatterScalarData does not handle, the value set is null.
			String value = scatterScalarData(datum);
			ics.SetVar(fullPrefix, value);											
		}
	}
	
	/**
	 * Mirror of scatterAssetRef: the id comes from fullPrefix and the type from fullPrefix_type.
	 * For example, "Asset:link"="42" and "Asset:link_type"="Page" give an id of 42 with type Page.
	 * A non-numeric id returns null so the attribute is left alone.
	 */
	private static AttributeData gatherAssetRef(AttributeDef attr, ICS ics, String fullPrefix) {
		AttributeData rv = null;
		try {
			long id = Long.parseLong(ics.GetVar(fullPrefix));
			String assetType = ics.GetVar(fullPrefix + "_type");					
			AssetId assetId = new AssetIdImpl(assetType, id);
			rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), assetId);
		} catch (NumberFormatException ex) {
			// don't add attribute if load fails
		}
		return rv;
		
	}
	
	/**
	 * Parses the text form that scatterScalarData writes. A failed parse is logged and returns
	 * null, and types other than int, float, string and date also return null. A date is epoch
	 * milliseconds, so "1000" is one second after the epoch.
	 */
	private static AttributeData gatherScalarData(AttributeDef attr, String value) {
		AttributeData rv = null;
    	
		// handle primitives as special cases  
		if(attr.getType().equals(AttributeTypeEnum.INT)) {
			try {
				int data = Integer.parseInt(value);								
				rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), data); 
			} catch(NumberFormatException ex) {
				log.error("Failed to gather attribute, name = " + attr.getName(), ex);
			}
		} else if(attr.getType().equals(AttributeTypeEnum.FLOAT)) {
			try {
				float data = Float.parseFloat(value);
				rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), data); 
			} catch(NumberFormatException ex) {
				log.error("Failed to gather attribute, name = " + attr.getName(), ex);
			}
		} else if(attr.getType().equals(AttributeTypeEnum.STRING)) {									
			rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), value);
		} else if(attr.getType().equals(AttributeTypeEnum.DATE)) {
			try {
				long milliseconds = Long.parseLong(value);
				rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), new Date(milliseconds));
			} catch(NumberFormatException ex) {
				log.error("Failed to gather attribute, name = " + attr.getName(), ex);
			}
		}
		
		return rv;
	}
	
	private static void scatterAssetRef(AttributeData datum, ICS ics, String fullPrefix) {
		AssetId assetId = (AssetId) datum.getData();					
		ics.SetVar(fullPrefix, String.valueOf(assetId.getId()));
		ics.SetVar(fullPrefix + "_type", assetId.getType());
	}
	
	/**
	 * Ints, floats and strings use toString, and dates their epoch milliseconds, the forms
	 * gatherScalarData parses back.
	 */
	private static String scatterScalarData(AttributeData datum) {
		AttributeDef attr = datum.getAttributeDef();
		
		if(attr.getType().equals(AttributeTypeEnum.INT) || attr.getType().equals(AttributeTypeEnum.FLOAT) || attr.getType().equals(AttributeTypeEnum.STRING)) {									
			return datum.getData().toString();
		} else if(attr.getType().equals(AttributeTypeEnum.DATE)) {
			Date date = (Date) datum.getData();
			return String.valueOf(date.getTime());
		}
		
		return null;
	}
	
	/**
	 * Writes the special attributes in the order of getSpecialAttributes(), with no names or type
	 * tags, so deSerialize must see the same list and definitions to stay aligned. An
	 * AssetAccessException becomes an IOException that carries only its message.
	 */
	public static void serialize(ICS ics, IAsset asset,	ObjectOutputStream os) throws IOException {
		try {
			String assetType = asset.GetObjectType();			
			AssetDataReadStrategy rStrategy = AssetDataStrategyFactory.getReadStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			AssetDataWriteStrategy wStrategy = AssetDataStrategyFactory.getWriteStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			
			if(!(wStrategy instanceof AbstractSpecialAssetTypeWriteStrategy)) {
				return;
			}
			
			AssetId assetId = new AssetIdImpl(assetType, asset.GetObjectId());			
			MutableAssetData data = rStrategy.read(asset, assetId);
			
			List<String> specialAttrs = ((AbstractSpecialAssetTypeWriteStrategy) wStrategy).getSpecialAttributes();
			
			for(String specialAttr: specialAttrs) {
				// Each attribute's value is looked up by its special name and streamed with
				// serializeAttribute.
				serializeAttribute(data.getAttributeData(specialAttr), os);
			}
			
		} catch (AssetAccessException ex) {
			throw new IOException(ex.getMessage());
		}
	}
	
	@SuppressWarnings("unchecked")
	public static void deSerialize(ICS ics, IAsset asset, ObjectInputStream is) throws IOException  {
		try {
			String assetType = asset.GetObjectType();
			AssetDataReadStrategy rStrategy = AssetDataStrategyFactory.getReadStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			AssetDataWriteStrategy wStrategy = AssetDataStrategyFactory.getWriteStrategy(ics, assetType, AssetUtil.isFlexAsset(ics, assetType));
			
			if(!(wStrategy instanceof AbstractSpecialAssetTypeWriteStrategy)) {
				return;
			}
			
			AssetId assetId = new AssetIdImpl(asset.GetObjectType(), asset.GetObjectId());	
			MutableAssetData data = rStrategy.read(asset, assetId);
			
			IAssetTypeManager atManager = AssetTypeManagerFactory.getATM(ics);
			IAssetManager aManager = atManager.locateAssetManager(assetType);
			// The definitions for the asset's subtype decide how many bytes each attribute
			// consumes, so they must match those in force when the stream was written.
			List<AttributeDef> attrs = aManager.getAttributeDefs(asset.getSubtype(ics));
			
			List<String> specialAttrs = ((AbstractSpecialAssetTypeWriteStrategy) wStrategy).getSpecialAttributes();
			
			for(String specialAttr: specialAttrs) {
				for(AttributeDef attr: attrs) {
					if(attr.getName().equals(specialAttr)) {
						AttributeData aData = deSerializeAttribute(attr, is);
						// The old value is removed first so that the decoded value takes its
						// place; a oneof, which is not streamed, keeps the old value.
						if(aData != null) {
							data.removeAttributeData(specialAttr);
							data.addAttributeData(aData);
						}
						break;
					}
				}
			}
			
			wStrategy.populateInstance(asset, data);
			
		} catch (AssetException ex) {
			throw new IOException(ex.getMessage());
		} catch (AssetAccessException ex) {
			throw new IOException(ex.getMessage());
		}
	}
		
	/**
	 * Writes one attribute in a fixed binary layout that deSerializeAttribute reads back. Ints are
	 * written as such, floats as doubles, asset references as a UTF type followed by a long id, and
	 * strings as UTF. Binary and file data are an int length followed by the bytes, and dates are
	 * epoch milliseconds. Arrays and lists are an int count followed by their items, a struct is
	 * its fields in the data map's order, each after a boolean that tells whether it is present,
	 * and a oneof writes nothing.
	 */
	private static void serializeAttribute(AttributeData data, ObjectOutputStream os) throws IOException {
		AttributeDef attr = data.getAttributeDef();

    	// handle primitives as special cases  
		if(attr.getType().equals(AttributeTypeEnum.INT)) {
			// The value must be an Integer here, or the cast fails.
			os.writeInt((Integer) data.getData());
		} else if(attr.getType().equals(AttributeTypeEnum.FLOAT)) {
			// Floats travel as doubles, so deSerializeAttribute hands back a Double rather than a
			// Float.
			os.writeDouble(((Number) data.getData()).doubleValue());
		} else if(attr.getType().equals(AttributeTypeEnum.ASSETREFERENCE)) {
			AssetId assetId = (AssetId) data.getData();
			os.writeUTF(assetId.getType());
			os.writeLong(assetId.getId());
		} else if(attr.getType().equals(AttributeTypeEnum.STRING)) {									
			// writeUTF rejects strings whose modified UTF-8 encoding exceeds 65535 bytes with a
			// UTFDataFormatException.
			os.writeUTF((String) data.getData());
		} else if(attr.getType().equals(AttributeTypeEnum.BLOB)
				|| attr.getType().equals(AttributeTypeEnum.URL)) {
			byte[] bytes = (byte[]) data.getData();
			// The length prefix lets the reader size its array before reading the bytes.
			os.writeInt(bytes.length);
			for(byte b: bytes) {
				os.writeByte(b);
			}
		} else if(attr.getType().equals(AttributeTypeEnum.DATE)) {
			os.writeLong(((Date) data.getData()).getTime());
		} else if(attr.getType().equals(AttributeTypeEnum.ARRAY)) {			
			List<AttributeData> list = (List<AttributeData>) data.getDataAsList();
			os.writeInt(list.size());
			for(AttributeData item: list) {
				serializeAttribute(item, os);
			}			
		} else if(attr.getType().equals(AttributeTypeEnum.LIST)) {
			List<Map<String, AttributeData>> list = 
				(List<Map<String, AttributeData>>) data.getDataAsList();
			os.writeInt(list.size());
			for(Map<String, AttributeData> items: list) {
				// Row values are written without their names, in the data map's order, the order
				// deSerializeAttribute reads them back in.
				for(AttributeDef subAttr: attr.getProperties().getDataMap().values()) {
					serializeAttribute(items.get(subAttr.getName()), os);
				}
			}
		} else if(attr.getType().equals(AttributeTypeEnum.STRUCT)) {
			Map<String, AttributeData> map = (Map<String, AttributeData>) data.getData();
			for(AttributeDef subAttr: attr.getProperties().getDataMap().values()) {
				// The presence flag is written for every field in the definition, so a missing
				// field costs one boolean and the reader knows whether to decode a value.
				os.writeBoolean(map.containsKey(subAttr.getName()));
				if(map.containsKey(subAttr.getName())) {
					serializeAttribute(map.get(subAttr.getName()), os);
				}
			}
		} else if(attr.getType().equals(AttributeTypeEnum.ONEOF)) {
			// oneof attributes are not serialized
		} else if(attr.getType().equals(AttributeTypeEnum.STRING)) {
			os.writeUTF(data.getData().toString());
		}
	}
	
	/**
	 * Mirrors serializeAttribute field for field and returns null for a oneof. Each nested
	 * definition decides how much of the stream is read next.
	 */
	private static AttributeData deSerializeAttribute(AttributeDef attr, ObjectInputStream is) throws IOException {		
		AttributeDefProperties props = attr.getProperties();
    	AttributeData rv = null;   	

		if(attr.getType().equals(AttributeTypeEnum.INT)) {
			rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), is.readInt());
		} else if(attr.getType().equals(AttributeTypeEnum.FLOAT)) {
			// The value is stored as the double that was read, not narrowed back to float.
			rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), is.readDouble());
		} else if(attr.getType().equals(AttributeTypeEnum.ASSETREFERENCE)) {
			AssetId assetId = new AssetIdImpl(is.readUTF(), is.readLong());
			rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), assetId);
		} else if(attr.getType().equals(AttributeTypeEnum.STRING)) {									
			rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), is.readUTF());
		} else if(attr.getType().equals(AttributeTypeEnum.BLOB)
				|| attr.getType().equals(AttributeTypeEnum.URL)) {
			// The length comes from the stream; a negative value makes the array allocation throw
			// NegativeArraySizeException.
			byte[] bytes = new byte[is.readInt()];
			for(int i = 0; i < bytes.length; i++) {
				bytes[i] = is.readByte();
			}
			rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), bytes);
		} else if(attr.getType().equals(AttributeTypeEnum.DATE)) {
			rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), new Date(is.readLong()));
		} else if(attr.getType().equals(AttributeTypeEnum.ARRAY)) {
			List<AttributeData> list = new ArrayList<AttributeData>();
			Map<String, AttributeDef> dataMap = props.getDataMap(); 
			int size = is.readInt();
			// With no element definition, only the count is read and the array comes back empty.
			if(dataMap.size() > 0) {
				AttributeDef subAttr = dataMap.values().iterator().next();
				
			    // Every element is decoded with the array's first element definition, matching
			    // serializeType's use of that same first entry.
			    for(int i = 0; i < size; i++) {
			    	list.add(deSerializeAttribute(subAttr, is));
			    }
			}
			
			rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), list);	
		} else if(attr.getType().equals(AttributeTypeEnum.LIST)) {
			List<Map<String, AttributeData>> list = new ArrayList<Map<String, AttributeData>>();
			Map<String, AttributeDef> dataMap = props.getDataMap();
			
			Collection<AttributeDef> subAttrs = dataMap.values();
			
			int numRows = is.readInt();

		    // Each row is rebuilt as a HashMap with every column of the definition. A oneof column
		    // is put with null data, since nothing was streamed for it.
		    for(int r = 0; r < numRows; r++) {
		    	Map<String, AttributeData> map = new HashMap<String, AttributeData>();
		    	for(AttributeDef subAttr: subAttrs) {
		    		map.put(subAttr.getName(), deSerializeAttribute(subAttr, is));
		    	}
		    	list.add(map);
		    }

			rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), list);	
		} else if(attr.getType().equals(AttributeTypeEnum.STRUCT)) {
			Map<String, AttributeData> map = new HashMap<String, AttributeData>();
			Map<String, AttributeDef> dataMap = props.getDataMap();

			Collection<AttributeDef> subAttrs = dataMap.values();
		    for(AttributeDef subAttr: subAttrs) {
		    	// A field is decoded only when its presence flag is true, so absent struct fields
		    	// stay absent in the rebuilt map.
		    	if(is.readBoolean()) {
		    		map.put(subAttr.getName(), deSerializeAttribute(subAttr, is));
		    	}
		    }
		    
			rv = new AttributeDataImpl(attr, attr.getName(), attr.getType(), map);	
		} else if(attr.getType().equals(AttributeTypeEnum.ONEOF)) {
			// oneof attributes are not deserialized
		} else if(attr.getType().equals(AttributeTypeEnum.STRING)) {
			throw new IOException("Unsupported attribute type");
		}

		return rv;
	}
}
