/*
 * Reads asset data from the content platform into MutableAssetData objects, for flex and non-flex
 * asset types alike. A query is first widened by _checkQuery when it asks for every attribute,
 * then validated. performQuery turns the query into ICS variables and an asset search, and
 * collects the ids in search order. _getBasicAssets loads those ids in one call, converts each
 * asset attribute by attribute through _getAssetDataFromAsset, and restores search order with
 * _orderReturn. Reads by id load each asset and run the same conversion. The ICS given to the
 * constructor is shared by every call and carries the search variables, which performQuery removes
 * in its finally block.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.Utilities;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.common.AssetNotExistException;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AssetTypeDefManagerImpl;
import com.ralbevex.assetapi.def.AssetTypeDefProperties;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.query.ConditionParser;
import com.ralbevex.assetapi.query.Query;
import com.ralbevex.assetapi.query.QueryProperties;
import com.ralbevex.assetapi.query.SimpleQuery;
import com.ralbevex.assetapi.query.SortOrder;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.cs.core.webreference.WebReferencesBean;
import com.ralbevex.mda.Dimension;
import com.ralbevex.mda.DimensionableAssetInstance;
import com.ralbevex.phoenix.tagging.TagManagerImpl;
import com.ralbevex.phoenix.tagging.TagUtil;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IListBasic;
import com.openmarket.gator.common.BaseFlexInstance;
import com.openmarket.gator.common.RelationshipMap;
import com.openmarket.gator.interfaces.FlexTypeManagerFactory;
import com.openmarket.gator.interfaces.IFlexAssetTypeManager;
import com.openmarket.gator.interfaces.IFlexGroupTypeManager;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.AssetType;
import com.openmarket.xcelerate.asset.BulkAsset;
import com.openmarket.xcelerate.asset.WebRootsManager;
import com.openmarket.xcelerate.common.AssetRatingValues;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.IAssetAssociation;
import com.openmarket.xcelerate.publish.Render;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * Basic Asset Data Read Strategy which is used for reading asset metadata and data regardless asset is flex asset or not.
 * 
 */
public class BasicAssetDataReadStrategy implements AssetDataReadStrategy {

	/**
	 * Request context used for every load, search and definition lookup; search conditions are
	 * also passed to the search through its variables.
	 */
	protected ICS _ics;

	protected static final Log _logger = LogFactory
			.getLog("com.ralbevex.assetapi");

	public BasicAssetDataReadStrategy(ICS ics) {
		_ics = ics;
	}

	/**
	 * Runs a query end to end and returns the matching assets in search order. Attribute names are
	 * checked against the type definition only for non-flex types. The first unknown name aborts
	 * the read with an AssetAccessException naming the type and, when one is given, the subtype.
	 * An empty result is an empty list, not null.
	 */
	public Iterable<MutableAssetData> read(Query query)
			throws AssetAccessException {
		_logger.debug("Begin to checkQuery");
		long timeBeforeCheckQuery= System.currentTimeMillis();
		// _checkQuery may return a copy carrying the full attribute list, so every later step must
		// use the returned query, not the one passed in.
		query = _checkQuery(query);
		long timeAfterCheckQuery = System.currentTimeMillis();
		_logger.debug("Time taken to checkQuery: "+(timeAfterCheckQuery-timeBeforeCheckQuery) + " milli seconds");
		String assettype = query.getAssetType();
		String subtype = query.getSubtype();
		AssetTypeDef def = _getAssetTypeDef(assettype, subtype);
		AssetTypeDefProperties pros = def.getProperties();
		boolean isFlex = pros.getIsFlexAsset();
		//we don't have check flex attribute
		String invalidAttribute = null;
		if (!isFlex) {
			invalidAttribute = ConditionParser.validAttributes(
					_ics, def, query.getAttributeNames());
		}
		_logger.debug("validating the passed in attributes");
		// check the return attribute and order by attribute availability
		if (null != invalidAttribute) {
			String message = "No such attribute: " + invalidAttribute
					+ " in assettype: " + assettype;
			if (null != subtype) {
				message += " with subtype: " + subtype;
			}
			throw new AssetAccessException(message);
		}
		_logger.debug("asset type is flex evaluated to be: "+isFlex);
		// Render.UnknownDeps is called with the asset type before the search runs, once per query.
		Render.UnknownDeps(_ics, assettype);
		return _getBasicAssets(query, assettype, subtype, def, isFlex);

	}

	/**
	 * The full attribute list comes from the definition, in definition order, so a readAll query
	 * returns attributes in the same order the definition lists them.
	 */
	protected Query _checkQuery(Query query) throws AssetAccessException {
		//behavior for readAll is to read all attributes of the asset type.
		SimpleQuery ret = null;
		// readAll replaces the requested attributes with every attribute defined for the type and
		// subtype, on a copy of the query. A null query, or one without properties, is returned as
		// it is.
		if (null != query && null != query.getProperties() && query.getProperties().isReadAll()) {
			AssetTypeDef def = _getAssetTypeDef(query.getAssetType(),
					query.getSubtype());
			List<String> attributeNames = _getNames(def.getAttributeDefs());
			ret = new SimpleQuery(query);
			ret.setAttributes(attributeNames);
			return ret;
		}
		return query;
	}

	/**
	 * Collects names in list order and keeps duplicates; an empty definition list gives an empty
	 * result.
	 */
	private List<String> _getNames(List<AttributeDef> attributeDefs) {
		List<String> names = new ArrayList<String>();
		for (AttributeDef def : attributeDefs) {
			names.add(def.getName());
		}
		return names;
	}

	/**
	 * Converts an asset that is already loaded. allAttribute is true, so the empty name list is
	 * ignored and every metadata attribute (and every attribute of a non-flex type) is converted;
	 * readFlexAttribute is false, so non-metadata flex attributes are left out. fromBulkLoad true
	 * lets relationships be fetched by a separate lookup. An empty fwtags attribute is then filled
	 * from the tag manager.
	 */
	public MutableAssetData read(IAsset asset, AssetId id)
			throws AssetAccessException {
		String subtype = AssetUtil.getSubtype(_ics, id);
		MutableAssetData data = _getAssetDataFromAsset(asset, subtype, true,
				new ArrayList(), AssetUtil.isFlexAsset(_ics, id.getType()),
				false, new ArrayList<String>(), true);
		_loadTagAttribute(data);
		return data;
	}

	/**
	 * Loads and converts the ids one at a time, in input order, and stops at the first failure. A
	 * missing asset raises AssetNotExistException; any other read failure is wrapped in an
	 * AssetAccessException that names the id.
	 */
	public Iterable<MutableAssetData> read(List<AssetId> ids)
			throws AssetAccessException, AssetNotExistException {
		List<MutableAssetData> assets = new ArrayList<MutableAssetData>();
		for (AssetId id : ids) {
			try {
				IAsset asset = (IAsset) BulkAsset.Load(_ics, id.getId(), null, false,
						id.getType(), 2, 3);
				// The object id must equal the requested id; a null asset, a null id or a
				// different object all count as not found.
				if(null==asset || null==asset.GetObjectId() || !asset.GetObjectId().equals(id.getId())){
					throw new AssetNotExistException("Asset " + id + " can not be found in Content Server");
				}
				assets.add(read(asset, id));
			} catch(AssetNotExistException e){
				throw e;
			}catch (AssetAccessException e) {
				throw new AssetAccessException("Exception met when reading asset "
						+ id, e);
			}
		}
		return assets;
	}

	/**
	 * Reads only the named attributes of one asset. A null or empty name list returns an
	 * AssetDataImpl holding just the id, without loading anything. When every name is a standard
	 * field, BulkAsset.LoadAll is used with the single id as its list and the first element is
	 * taken; otherwise Asset.Load is used. A null result from either raises
	 * AssetNotExistException.
	 */
	public MutableAssetData readAttributes(AssetId id,
			List<String> attributeNames) throws AssetAccessException,
			AssetNotExistException {
		String assettype = id.getType();
		Long assetid = id.getId();
		String subtype = AssetUtil.getSubtype(_ics, id);
		List<AttributeData> attributes = new ArrayList<AttributeData>();
		MutableAssetData assetdata = new AssetDataImpl(id);
		if (null == attributeNames || attributeNames.size() == 0) {
			return assetdata;
		}
		IAsset asset = null;
		if (allStandardAttributes(attributeNames)) {
			IAsset[] loaded = BulkAsset.LoadAll(_ics, assettype, Long
					.toString(assetid), ',', 2, 3);
			if (null != loaded && loaded.length > 0) {
				asset = loaded[0];
			}
		} else {
			asset = (IAsset) Asset.Load(_ics, assetid, null, false, assettype, 2, 3);
		}
		if (null == asset) {
			throw new AssetNotExistException("asset of type " + id.getType()
					+ " with id " + id.getId() + " does not exist");
		}
		// allAttribute is false here, so only definitions whose names appear in attributeNames are
		// converted.
		assetdata = _getAssetDataFromAsset(asset, subtype, false, attributeNames,
				AssetUtil.isFlexAsset(_ics, assettype), false,
				new ArrayList<String>(), false);
		// Rebuilds the attribute list in the caller's order. For example, names ["status", "name"]
		// come back as status then name, even though conversion walked the definition order.
		for (String name : attributeNames) {
			attributes.add(assetdata.getAttributeData(name));
		}
		assetdata.setAttributeData(attributes);
		return assetdata;

	}

	/**
	 * With a null query the subtype stays null and is resolved from the asset later. The attribute
	 * list is empty, and since allAttribute is false no attribute is converted; only associations
	 * are added.
	 */
	MutableAssetData _getAssetDataFromAsset(IAsset asset, Query query,
			boolean isFlex, boolean fromBulkLoad) throws AssetAccessException {
		String subtype = null;
		boolean immediateonly = true;
		List<String> attributeNames = Collections.emptyList();
		if (null != query) {
			subtype = query.getSubtype();
			attributeNames = query.getAttributeNames();
		}
		return _getAssetDataFromAsset(asset, subtype, false, attributeNames,
				isFlex, false, new ArrayList<String>(), fromBulkLoad);
	}

	/**
	 * Core conversion. allAttribute bypasses the attributes filter, ignoreList removes names, and
	 * readFlexAttribute enables non-metadata flex attributes. fromBulkLoad is passed to the
	 * relationship reader. Definitions are walked in order, and each converted value is wrapped in
	 * an AttributeDataImpl tied to its definition. Failures are rewrapped as AssetAccessException.
	 */
	MutableAssetData _getAssetDataFromAsset(IAsset asset, String subtype,
			boolean allAttribute, List<String> attributes, boolean isFlex,
			boolean readFlexAttribute, List<String> ignoreList, boolean fromBulkLoad)
			throws AssetAccessException {
		AssetType type = asset.getAssetType(_ics);
		_logger.trace("in _getAssetDataFromAsset, trying to get asset data from asset "+type.getStorageName()+ " with id " + asset.GetObjectId() ); 
		// Working copy; each defined name is removed from it as it is visited, so the caller's
		// list is never changed.
		ArrayList<String> attributeNames = new ArrayList<String>(attributes);
		AssetTypeDef def = null;
		try {
			// When the caller does not know the subtype, it is looked up from the asset's own type
			// and object id.
			if (null == subtype) {
				subtype = AssetUtil.getSubtype(_ics, new AssetIdImpl(type
						.getStorageName(), asset.GetObjectId()));
			}
			def = _getAssetTypeDef(type.getStorageName(), subtype);
			// The id comes from the asset's "id" field parsed as a long, so a non-numeric value
			// throws NumberFormatException.
			AssetId id = new AssetIdImpl(type.getStorageName(), Long
					.parseLong(asset.Get("id")));
			MutableAssetData assetdata;
			if (null != def) {
				assetdata = new AssetDataImpl(def, id);
			} else {
				assetdata = new AssetDataImpl(id);
			}
			List<AttributeData> data = new ArrayList<AttributeData>();
			List<AttributeDef> attributeDefs = def.getAttributeDefs();
			_logger.trace("All attribute are being asked to retrieve = " + allAttribute);
			for (AttributeDef aDef : attributeDefs) {
				attributeNames.remove(aDef.getName());
				String name = aDef.getName();
				AttributeTypeEnum aType = aDef.getType();
				// With allAttribute false, a definition is converted only when its exact name is
				// in the caller's list; for example, a list ["name"] skips every other definition.
				if (!allAttribute && !attributes.contains(aDef.getName())) {
					continue;
				}
				if (ignoreList.contains(aDef.getName())) {
					continue;
				}
				if (ignoreList.contains(aDef.getName())) {
					continue;
				}
				// Metadata attributes of any type, and every attribute of a non-flex type, are
				// read from the asset's own fields; other flex attributes are read only in the
				// readFlexAttribute branch below.
				if (aDef.isMetaDataAttribute() || !isFlex) {
					AttributeDataImpl attribute;

					// Publist is case-insensitive and is built from site membership instead of a
					// field.
					if ("Publist".equalsIgnoreCase(name)) {
						//have to do this manually for now
						List<String> publist = _getPublist(asset);
						attribute = (AttributeDataImpl) AttributeDataFactory
								.newAttributeData(type.getStorageName(), subtype,
										name, aDef.getType(), publist);
					} else if ("Dimension".equalsIgnoreCase(name) && aDef.isMetaDataAttribute() ) {
						Asset assetInstance = (Asset) asset;
						Collection<Dimension> dimensions = assetInstance.getDimensions();
						attribute = (AttributeDataImpl) AttributeDataFactory
								.newAttributeData(type.getStorageName(), subtype,
										name, aDef.getType(), dimensions);
					} else if ("Dimension-parent".equalsIgnoreCase(name) && aDef.isMetaDataAttribute() ) {
						DimensionableAssetInstance dimensionableAsset = (Asset) asset;
						Collection<DimensionableAssetInstance.DimensionParentRelationship> parents = dimensionableAsset.getDimensionableAssetParents();
						attribute = (AttributeDataImpl) AttributeDataFactory.newAttributeData(type.getStorageName(), subtype, name, aDef.getType(), parents);
					}else if ("SegRating".equalsIgnoreCase(name) && aDef.isMetaDataAttribute()) {
						Asset assetInstance = (Asset) asset;
						List<AttributeData> dataList = new ArrayList<AttributeData>();
						Collection<AssetRatingValues.AssetRating> arv = assetInstance.getRatings().getRatings();
						AttributeDef mappingDef = aDef.getProperties().getDataMap().get("Structure Mapping");
						AttributeDef keyDef = mappingDef.getProperties().getDataMap().get("SegId");
						AttributeDef inDef = mappingDef.getProperties().getDataMap().get("inRating");
						AttributeDef outDef = mappingDef.getProperties().getDataMap().get("outRating");
						
						for (AssetRatingValues.AssetRating ar: arv) {
							Map<String,AttributeData> row = new HashMap<String,AttributeData>();
							row.put("SegId",new AttributeDataImpl(keyDef,"SegId",keyDef.getType(),ar.getSegId()));
							row.put("inRating",new AttributeDataImpl(inDef,"inRating",inDef.getType(),ar.getInRating()));
							row.put("outRating",new AttributeDataImpl(outDef,"outRating",outDef.getType(),ar.getOutRating()));
							dataList.add(new AttributeDataImpl(mappingDef,mappingDef.getName(), mappingDef.getType(), row));
						}
						attribute = new AttributeDataImpl(aDef,"SegRating",aDef.getType(),dataList);

					}else if ("fwtags".equalsIgnoreCase(name) && aDef.isMetaDataAttribute() ) {
						Asset assetInstance = (Asset) asset;
						attribute = (AttributeDataImpl) AttributeDataFactory
						.newAttributeData(type.getStorageName(), subtype,
								name, aDef.getType(), assetInstance.getTags());
					} else if ("Webreference".equalsIgnoreCase(name) && aDef.isMetaDataAttribute() ) {
						Asset assetInstance = (Asset) asset;
						List<WebReference> refs = new ArrayList<WebReference>();
						for (WebReferencesBean bean : assetInstance.getWebReferences()) {
							if (StringUtils.isNotBlank(bean.getField())) {
								continue;
							}
							WebReference ref = new WebReferenceImpl(bean
									.getWebRoot(), bean.getAssetURL(), Integer
									.valueOf(bean.getHttpstatus()), Long
									.valueOf(bean.getPatternid()), bean
									.getDefault(), bean.getTemplate(), bean
									.getWrapper());
							ref.setParams(bean.getParams());
							ref.setCreatedDate(bean.getCreateddate());
							ref.setModifiedDate(bean.getModifieddate());
							ref.setRedirectUrl(bean.getRedirectURL());
							ref.setDeviceGroup(bean.getDeviceGroup());
							// The href is the web root's URL joined to the reference path; it
							// becomes an empty string if the root lookup fails.
							ref.setHref(_getHrefForWebReference(bean
									.getAssetURL(), bean.getWebRoot()));
							ref.setRedirectWebRoot(bean.getRedirectWebRoot());
							refs.add(ref);
						}
						attribute = (AttributeDataImpl) AttributeDataFactory
								.newAttributeData(type.getStorageName(), subtype,
										name, aDef.getType(), refs);
					} else if (isFlex && "Relationships".equals(name)
							&& aDef.isMetaDataAttribute()) {
						attribute = (AttributeDataImpl) _getRelationShip(
								asset, aDef, fromBulkLoad);
					} else if (isFlex && "renderid".equals(name)) {
						String renderid = asset.Get("renderid");
						AssetId aid = null;
						if (Utilities.goodString(renderid)) {
							aid = new AssetIdImpl("Template", Long
									.parseLong(renderid));
						}
						attribute = (AttributeDataImpl) AttributeDataFactory
								.newAttributeData(type.getStorageName(),
										subtype, name, aDef.getType(), aid);

					} else if (aType.equals(AttributeTypeEnum.URL)
							|| aType.equals(AttributeTypeEnum.BLOB)) {
						List<WebReference> refs = new ArrayList<WebReference>();
						Asset assetInstance = (Asset) asset;
						for (WebReferencesBean webReferencesBean : assetInstance
								.getWebReferences()) {
							if (!StringUtils.isBlank(webReferencesBean
									.getField())
									&& name.equals(webReferencesBean.getField())) {
								WebReference ref = new WebReferenceImpl(
										webReferencesBean.getWebRoot(),
										webReferencesBean.getAssetURL(),
										Integer.valueOf(webReferencesBean
												.getHttpstatus()), Long
												.valueOf(webReferencesBean
														.getPatternid()),
										webReferencesBean.getDefault(),
										webReferencesBean.getTemplate(),
										webReferencesBean.getWrapper());
								ref.setParams(webReferencesBean.getParams());
								ref.setCreatedDate(webReferencesBean
										.getCreateddate());
								ref.setModifiedDate(webReferencesBean
										.getModifieddate());
								ref.setRedirectUrl(webReferencesBean
										.getRedirectURL());
								ref.setDeviceGroup(webReferencesBean
										.getDeviceGroup());
								ref
										.setHref(_getHrefForWebReference(
												webReferencesBean.getAssetURL(),
												webReferencesBean.getWebRoot()));
								ref.setRedirectWebRoot(webReferencesBean
										.getRedirectWebRoot());
								refs.add(ref);
							}
						}
						String filename = asset.Get(name + "_file");
						String subdir = asset.Get(name + "_folder");
						String foldername = AssetUtil.getDocBase(_ics, id
								.getType(), isFlex, aType);
						if (Utilities.goodString(subdir))
							foldername += subdir;

						File binaryfile = new File(foldername + File.separator + filename);

						BlobObject blob = null;
						// When the file is on disk, the blob holds only its location and
						// references and no bytes; otherwise the bytes are read from the asset.
						if (binaryfile.exists()) {

							blob = new BlobObjectImpl(filename, foldername, refs,
									null, _getPrimaryBlobAddress(id.getType(),
											id.getId(), name));
						} else {
							byte[] binaryData = asset.GetBinary(name);
							// An empty byte array with no filename means no blob was stored, so it
							// becomes null rather than zero bytes.
							if (null != binaryData
									&& !Utilities.goodString(filename)
									&& binaryData.length == 0) {
								binaryData = null;
							}
							blob = new BlobObjectImpl(filename, foldername, refs,
									binaryData, _getPrimaryBlobAddress(id
											.getType(), id.getId(), name));
						}
						attribute = new AttributeDataImpl(type.getStorageName(),
								subtype, name, aType, blob);
						attribute.setAttributeDef(aDef);
					} else {
						Object aData = asset.Get(name);
						// For flex template id fields, the stored id is paired with the definition
						// type. A value of "123" with a known type becomes an AssetId of that type
						// and 123. A value with no known type keeps the raw string, and a blank
						// value gives a null id.
						if (isFlex && aType.equals(AttributeTypeEnum.ASSET)
								&& aDef.isMetaDataAttribute()) {
							String assetdeftype = null;
							try {
								assetdeftype = getAssetDefinitionType(_ics, type,
										name);
							} catch (AssetException e) {
								_logger
										.error(" Definition asset type is not found for the registered flex assetyupe "
												+ type.getStorageName());
							}
							AssetId assetid = (Utilities
									.goodString((String) aData) && Utilities
									.goodString(assetdeftype)) ? new AssetIdImpl(
									assetdeftype, Long.parseLong((String) aData))
									: null;
							if (Utilities.goodString((String) aData)
									&& !Utilities.goodString(assetdeftype)) {
								attribute = new AttributeDataImpl(type
										.getStorageName(), subtype, name, aType,
										aData);
								attribute.setAttributeDef(aDef);
							} else {
								attribute = new AttributeDataImpl(type
										.getStorageName(), subtype, name, aType,
										assetid);
								attribute.setAttributeDef(aDef);
							}
						} else {
							Object value = aData;
							// The attributetype field holds an AttrTypes id as a string; a blank
							// value becomes null instead of a parse error.
							if (aType.equals(AttributeTypeEnum.ASSET)
									&& "attributetype".equals(name)) {
								if (Utilities.goodString((String) aData)) {
									value = new AssetIdImpl("AttrTypes",
											Long.parseLong((String) aData));
								} else {
									value = null;
								}
							}
							attribute = new AttributeDataImpl(type
									.getStorageName(), subtype, name, aType,
									value);
							attribute.setAttributeDef(aDef);
						}
					}
					data.add(attribute);
				} else if (readFlexAttribute) {
					// skip if we are asking not to read non-meta data
					// attributes
					BaseFlexInstance flexInstance = null;
					if (asset instanceof BaseFlexInstance) {
						flexInstance = (BaseFlexInstance) asset;
					}
					attributeNames.remove(aDef.getName());
					try {
						if (!aDef.isMetaDataAttribute() && isFlex
								&& null != flexInstance) {
							_logger.debug("Only immediate attributes are being asked to retrieved");
							AttributeDefProperties props = aDef.getProperties();
							Long attid = props.getAttributeId();
							// An attribute with no id is skipped; the continue moves to the next
							// definition and nothing is added for it.
							if (null == attid) {
								continue;
							}
							IListBasic values;
							// A derived attribute is read through its filter id as well as its
							// attribute id.
							if (!aDef.getProperties().isDerivedFlexAttribute()) {
								values = flexInstance.getAttribute(attid
										.toString());
							} else {
								values = flexInstance.getAttribute(aDef
										.getProperties().getFilterID(), attid.toString());
							}

							List<Object> attributeValues = new ArrayList<Object>();
							// A SINGLE or SINGLEUNIQUE attribute stores its first value, or null
							// when there are none; any other value count stores the whole list.
							boolean singleValued = AttributeDefProperties.ValueCount.SINGLE.equals(props
									.getValueCount())
									|| AttributeDefProperties.ValueCount.SINGLEUNIQUE.equals(props
											.getValueCount());
							AttributeDataImpl attribute;
							if (aDef.getType().equals(AttributeTypeEnum.URL)
									|| aDef.getType().equals(
											AttributeTypeEnum.BLOB)) {
								// For URL and BLOB values, column 0 of the result list holds the
								// file name and column 1 the folder. Rows are addressed 1-based,
								// hence moveTo(i + 1).
								String file = values.getColumnName(0);
								String folder = values.getColumnName(1);

								for (int i = 0; i < values.numRows(); i++) {
									values.moveTo(i + 1);
									String filename = values.getValue(file);
									String foldername = values.getValue(folder);
									File binaryfile = new File(
											foldername + filename);

									BlobObject blob = null;
									// A file found on disk gives a blob without bytes; otherwise
									// the bytes are read from the list's file column.
									if (binaryfile.exists()) {
										blob = new BlobObjectImpl(filename,
												foldername, null);

									} else {
										byte[] binaryData = values
												.getFileData(file);
										blob = new BlobObjectImpl(filename,
												foldername, binaryData);
									}
									attributeValues.add(blob);
								}
								// For example, three stored values on a single-valued attribute
								// keep only the first.
								if (singleValued) {
									if (attributeValues.size() > 0) {
										attribute = new AttributeDataImpl(type
												.getStorageName(), subtype,
												name, aType, attributeValues
														.get(0));
										attribute.setAttributeDef(aDef);
									} else {
										attribute = new AttributeDataImpl(type
												.getStorageName(), subtype,
												name, aType, (List) null);
										attribute.setAttributeDef(aDef);
									}

								} else {
									attribute = new AttributeDataImpl(type
											.getStorageName(), subtype, name,
											aType, attributeValues);
									attribute.setAttributeDef(aDef);
								}
							} else {

								// Values of other types are read from the first column as objects,
								// one per row, in row order.
								String column = values.getColumnName(0);
								for (int i = 0; i < values.numRows(); i++) {
									values.moveTo(i + 1);
									Object value = values.getObject(column);
									attributeValues.add(value);
								}
								if (singleValued) {
									if (attributeValues.size() > 0) {
										attribute = new AttributeDataImpl(type
												.getStorageName(), subtype,
												name, aType, attributeValues
														.get(0));
										attribute.setAttributeDef(aDef);
									} else {
										attribute = new AttributeDataImpl(type
												.getStorageName(), subtype,
												name, aType, (List) null);
										attribute.setAttributeDef(aDef);
									}

								} else {
									attribute = new AttributeDataImpl(type
											.getStorageName(), subtype, name,
											aType, attributeValues);
									attribute.setAttributeDef(aDef);
								}

							}
							data.add(attribute);
						}
					} catch (NoSuchFieldException ex) {
						throw new AssetAccessException(ex);
					}
				}
			}
			// Associations are added after the attributes, grouped by association code.
			assetdata.setAttributeData(data);
			_addAssociatedAsset(assetdata, asset);
			return assetdata;
		} catch (AssetAccessException e) {
			throw new AssetAccessException(e);
		}
	}

	/**
	 * Only flextemplateid and flexgrouptemplateid, matched ignoring case, map to a template type
	 * from the flex type managers; any other name returns null.
	 */
	protected String getAssetDefinitionType(ICS ics, AssetType type,
			String attributename) throws AssetException {
		String assetdeftype = null;
		if ("flextemplateid".equalsIgnoreCase(attributename)) {
			IFlexAssetTypeManager fatm = FlexTypeManagerFactory
					.getFlexAssetTypeManager(_ics);
			assetdeftype = fatm.getTemplateType(type.getStorageName());
		} else if ("flexgrouptemplateid".equalsIgnoreCase(attributename)) {
			IFlexGroupTypeManager fatgm = FlexTypeManagerFactory
					.getFlexGroupTypeManager(_ics);
			assetdeftype = fatgm.getTemplateType(type.getStorageName());
		}
		return assetdeftype;
	}

	/**
	 * Requires a BaseFlexInstance. When the instance has no relationship rows and fromBulkLoad is
	 * set, they are fetched by asset id through a RelationshipMap, and a failed fetch leaves the
	 * list empty. Each row becomes a struct with confidence, asset and relid fields, whose
	 * definitions come from the "RelationShips" entry of the data map. An attribute is always
	 * returned, with an empty list when there are no rows.
	 */
	private AttributeData _getRelationShip(IAsset asset, AttributeDef def,
			boolean fromBulkLoad) {
		AttributeDataImpl ret = null;
		BaseFlexInstance flexInstance = (BaseFlexInstance) asset;

		IList allRelationShips = flexInstance.getAllRelationships();

		if ((allRelationShips == null || !allRelationShips.hasData())
				&& fromBulkLoad) {
			RelationshipMap rMap = new RelationshipMap(_ics, asset
					.getAssetType(_ics).getStorageName());
			try {
				allRelationShips = rMap.get(asset.Get("id"));
			} catch (AssetException e) {
			}
		}

		List<AttributeData> data = new ArrayList<AttributeData>();
		if (allRelationShips != null && allRelationShips.hasData()) {
			AttributeDef structElementDef = def
					.getProperties().getDataMap().get("RelationShips");
			AttributeDef confidenceDef = structElementDef
					.getProperties().getDataMap().get("confidence");
			AttributeDef relidDef = structElementDef
					.getProperties().getDataMap().get("relid");

			AttributeDef assetDef = structElementDef
					.getProperties().getDataMap().get("asset");
			// i counts 1-based rows up to numRows. Each row is read at the list's current position
			// and the list advances with moveTo(i) after the increment.
			int i = 1;
			while (i <= allRelationShips.numRows()) {
				Map<String, AttributeData> structDatas = new HashMap<String, AttributeData>();

				try {
					structDatas.put(confidenceDef.getName(),
							new AttributeDataImpl(confidenceDef,
									confidenceDef.getName(), confidenceDef
											.getType(), allRelationShips
											.getValue("confidence")));
					AssetId assetid = null;
					// A blank assetid leaves the asset field null; likewise a blank relationshipid
					// leaves relid null.
					if (Utilities.goodString(allRelationShips
							.getValue("assetid"))) {
						assetid = new AssetIdImpl(allRelationShips
								.getValue("assettype"), Long
								.parseLong(allRelationShips.getValue("assetid")));
					}

					structDatas.put(assetDef.getName(),
							new AttributeDataImpl(assetDef, assetDef.getName(),
									assetDef.getType(), assetid));
					AssetId relid = null;
					if (Utilities.goodString(allRelationShips
							.getValue("relationshipid"))) {
						relid = new AssetIdImpl("AdvCols", Long
								.parseLong(allRelationShips
										.getValue("relationshipid")));
					}
					structDatas.put(relidDef.getName(),
							new AttributeDataImpl(relidDef, relidDef.getName(),
									relidDef.getType(), relid));
					data.add(new AttributeDataImpl(structElementDef,
							structElementDef.getName(), structElementDef
									.getType(), structDatas));
				} catch (NoSuchFieldException e) {
					// easy to explain this will not happen here
				}
				i++;
				allRelationShips.moveTo(i);
			}
		}
		ret = new AttributeDataImpl(def, def.getName(), def.getType(), data);
		ret.setAttributeDef(def);
		return ret;
	}

	/**
	 * Returns "0" first when the asset is shared to any site, followed by its site names in the
	 * order given.
	 */
	private List<String> _getPublist(IAsset asset) {
		List<String> ret = new ArrayList<String>();
		if (asset.isSharedAnySite(_ics)) {
			ret.add("0");
		}
		String[] sitenames = asset.getSiteNames(_ics);
		ret.addAll(Arrays.asList(sitenames));
		return ret;
	}

	/**
	 * Associations are grouped by code, and each group is sorted by rank before its ids are added.
	 * Codes are visited in HashMap order, so the order in which codes are added is unspecified. A
	 * null or empty array adds nothing.
	 */
	private void _addAssociatedAsset(MutableAssetData data, IAsset asset) {
		IAssetAssociation[] assocs = asset.GetAssetAssociations();
		if (null != assocs && assocs.length > 0) {
			Map<String, List<IAssetAssociation>> typedAssociations = new HashMap<String, List<IAssetAssociation>>();
			for (IAssetAssociation assoc : assocs) {
				List<IAssetAssociation> group = typedAssociations.get(assoc
						.getCode());
				if (null == group) {
					group = new ArrayList<IAssetAssociation>();
					typedAssociations.put(assoc.getCode(), group);
				}
				group.add(assoc);
			}
			Set<String> keys = typedAssociations.keySet();
			for (String key : keys) {
				List<AssetId> ids = _sortByRank(typedAssociations.get(key));
				data.addAssociation(key, ids);
			}

		}
	}
	
	/**
	 * Sorts the given list in place by ascending rank, then maps each entry to its child type and
	 * id. For example, ranks 3, 1, 2 give the children in rank order 1, 2, 3.
	 */
	private List<AssetId> _sortByRank(List<IAssetAssociation> iAssetAssociations) {
		List<AssetId> ret = new ArrayList<AssetId>();
		Collections.sort(iAssetAssociations, new Comparator() {
				public int compare(Object o1, Object o2) {
					IAssetAssociation a1 = (IAssetAssociation)o1;
					IAssetAssociation a2 = (IAssetAssociation)o2;
					int r1 = a1.getRank();
					int r2 = a2.getRank();
                    return (r1-r2);
                }
        });
		for (IAssetAssociation a : iAssetAssociations) {
			ret.add(new AssetIdImpl(a.getChildType(), a.getChildId().longValue()));
		}
		return ret;
	}

	/**
	 * The address names the asset by type, the "id" column and value, and the attribute.
	 */
	private BlobObject.BlobAddress _getPrimaryBlobAddress(String assettype, Long id,
			String attributename) {
		return new BlobAddressImpl(assettype, "id", id, attributename);
	}

 	/**
 	 * Turns the query into a search and returns the matching ids as a comma list. These ids are
 	 * also appended, without duplicates, to the caller's uniqIds in search order. The return value
 	 * is null when the search finds no rows. The condition parser writes variables into the ICS
 	 * and returns their names; they are removed in the finally block.
 	 */
 	protected String performQuery(Query query, String assettype,
			String subtype, AssetTypeDef def, boolean isFlex, 
			List<String> uniqIds) throws AssetAccessException {
		FTValList attributes = new FTValList();
		String ids = null;
		//parse input query's condition into channel attributes
		Long site = null;
		QueryProperties queryPros = query.getProperties();
		if(null!=queryPros){
			site = queryPros.getSite();
		}
		List<String> vars = ConditionParser.parseBasicCondition(_ics, site, def, query.getCondition(),
				assettype, attributes);	
		try{
			_logger.debug("use asset search to look for assets");
			Integer limit = null;		
			Integer deptype = -1;
			if(null!=queryPros){
				limit = queryPros.getMaxRows();
				// The search limit covers the rows to be skipped as well: maxRows 10 with
				// startIndex 20 asks for 30 rows.
				if(limit>=0 && queryPros.getStartIndex()>0){
					//increase limit to allow for the startindex
					limit = limit + queryPros.getStartIndex();
				}
				deptype = queryPros.getLoadDependency();
			}
			List<SortOrder> sortOrder = query.getSortOrder();
			String sortString = "";
			// Builds a clause such as "name asc,updateddate desc". On flex types, a sort attribute
			// that resolves to a non-metadata definition is rejected.
			for(SortOrder order:sortOrder){
				String attributename = order.getAttribute();
				if(def.getProperties().getIsFlexAsset()){
					AttributeDef aDef = _findAttributeDef(assettype,
							def.getAttributeDefs(),  attributename);
					if(null != aDef && !aDef.isMetaDataAttribute()){
						throw new AssetAccessException("Sorting on flex attribute is not allowed when searching for flex assets with basic search");
					}
				}
				sortString += order.getAttribute();
				if(order.getDirection()){
					sortString += " asc";
				}else{
					sortString += " desc";
				}
				sortString += ",";
			}
			// With no sort order, results are sorted by id; otherwise the trailing comma is
			// removed.
			if(sortString.length()==0){
				sortString = "id";
			}else{
				sortString = sortString.substring(0,sortString.length()-1);
			}
			IList returnAssets = Asset.Search(_ics, assettype,
					subtype, assettype, false, attributes, limit,sortString, "id");
			// Rows are kept from startIndex up to startIndex + maxRows. For example, start 20 and
			// max 10 keep 0-based rows 20 to 29. A negative start is treated as 0, a negative max
			// keeps every row, and the list is read 1-based through moveTo(i + 1).
			int startIndex = null == queryPros ? 0 : queryPros.getStartIndex();
			if(startIndex<0){
				startIndex = 0;
			}
			int max = null == queryPros ? -1 : queryPros.getMaxRows();
			if(max<0){
				max = Integer.MAX_VALUE; //read all
			}else{
				max = startIndex + max;
			}
			if (null != returnAssets && returnAssets.numRows() > 0) {
				for (int i = startIndex; i < returnAssets.numRows() && i < max; i++) { 

					returnAssets.moveTo(i + 1);
					String id = returnAssets.getValue("id");
					//we don't use set because it's not ordered.
					if (!uniqIds.contains(id)) {
						uniqIds.add(id);
					}
				}
				ids = _getCommaList(uniqIds);
				_logger.debug("use asset LoadAll to retrieve assets: "+ids);
			}

		}catch(AssetException e){
			throw new AssetAccessException(e);
		} catch (NoSuchFieldException e) {
			throw new AssetAccessException(e);
		} finally {
			// The condition variables are removed even on failure, so later use of the shared ICS
			// does not see them.
			cleanICS(_ics, vars);
		}
		return ids;	
	}
 	
	/**
	 * Searches, loads every found id in one call, converts the assets and returns them in search
	 * order; no ids gives an empty list.
	 */
	private List _getBasicAssets(Query query, String assettype, String subtype,
			AssetTypeDef def, boolean isFlex) throws AssetAccessException {
		_logger.debug("parsing conidtions into ics special virables when using basic asset search");
		List ret = new ArrayList();
		List<String> uniqIds = new ArrayList<String>();
		_logger.debug("Begin to performQuery");
		long timeBeforePerformQuery= System.currentTimeMillis();
		String ids = performQuery(query, assettype,
				subtype, def, isFlex,uniqIds);
		long timeAfterPerformQuerty = System.currentTimeMillis();
		_logger.debug("Time taken to performQuery :"+(timeAfterPerformQuerty-timeBeforePerformQuery)+" milli seconds");
		_logger.debug("use asset LoadAll to retrieve assets: "+ids);
		QueryProperties queryPros = query.getProperties();
		Integer deptype = -1;
		if(null!=queryPros){
			deptype = queryPros.getLoadDependency();
		}
		if (null != ids && ids.length() > 0) {
			_logger.debug("Begin to load all Assets");
			long timeBeforeAssetLoad = System.currentTimeMillis();
			IAsset[] basicAssets=null;
			
			// Asset.LoadAll is used when any requested attribute is not a standard field;
			// otherwise BulkAsset.LoadAll is used. A null attribute list counts as all standard.
			if( !allStandardAttributes(query.getAttributeNames())) {
				basicAssets = Asset.LoadAll(_ics, assettype, ids, ',',
				deptype, 3);
			}
			else {
				basicAssets = BulkAsset.LoadAll(_ics, assettype, ids, ',',
						deptype, 3);
			}
			long timeAfterAssetLoad = System.currentTimeMillis();
			_logger.debug("Time taken to load all assets: "+(timeAfterAssetLoad-timeBeforeAssetLoad)+" milli seconds");
			_logger.debug("Begin to populate data by getAssetDataFromAssets.");
			long timeBeforeGetAssetData = System.currentTimeMillis();
			ret = _getAssetDataFromAssets(basicAssets, query, isFlex,
					true);
			long timeAfterGetAssetData = System.currentTimeMillis();
			_logger.debug("Time taken to populate data by getAssetDataFromAssets: "+(timeAfterGetAssetData-timeBeforeGetAssetData)+" milli seconds");
			// The loaded array's order is not relied on; results are rearranged to match uniqIds.
			ret = _orderReturn(ret, uniqIds);
		}
		return ret;
	}
 	
 	/**
 	 * A null list returns true, and so does an empty one, since containsAll of nothing is true;
 	 * the check is case-sensitive.
 	 */
 	protected boolean allStandardAttributes(List<String> attributeNames) {
 		boolean ret = true;
 		if(null == attributeNames)
 			return ret;
 		ret = basicStandAttributes.containsAll(attributeNames);
 		return ret;
 	}

	/**
	 * For non-flex types with a subtype in the query, assets whose subtype field differs are
	 * dropped. Null entries in the array are skipped.
	 */
	private List<AssetData> _getAssetDataFromAssets(IAsset[] assets,
			Query query, boolean isFlex, boolean fromBulkLoad)
			throws AssetAccessException {
		List<AssetData> rets = new ArrayList<AssetData>();
		if (null == assets) {
			return rets;
		}
		for (IAsset asset : assets) {
			if (null != query) {
				String subtype = query.getSubtype();
				// limited search by subtype.
				if (!isFlex) {
					if (subtype != null && null != asset
							&& !subtype.equals(asset.Get("subtype"))) {
						continue;
					}
				}
			}
			if (null != asset) {
				rets.add(_getAssetDataFromAsset(asset, query, isFlex,
						fromBulkLoad));
			}
		}
		return rets;
	}

	/**
	 * Scans every definition, so the last one with a matching name wins. When none matches, the
	 * lookup falls back to AssetUtil.getFlexAttributeDef for the type.
	 */
	AttributeDef _findAttributeDef(String assettype, List<AttributeDef> defs,
			String name) {
		AttributeDef def = null;
		if (null != defs && 0 != defs.size() && null != name) {
			for (AttributeDef d : defs) {
				if (name.equals(d.getName())) {
					def = d;
				}
			}
		}
		if (null == def) {
			def = AssetUtil.getFlexAttributeDef(_ics, assettype, name);
		}
		return def;
	}

	
	//make comma list
	private String _getCommaList(Collection<String> data) {
		// For example, ["5", "7"] gives "5,7", and an empty collection gives "".
		StringBuilder str = new StringBuilder();
		boolean first = true;
		for (String d : data) {
			if (!first) {
				str.append(',');
			}
			str.append(d);
			first = false;
		}
		return str.toString();
	}

	/**
	 * For each id in search order, every asset with that numeric id is appended. Assets whose id
	 * is not in uniqIds are dropped, and non-numeric ids are skipped. The nested scan costs ids
	 * times assets comparisons.
	 */
	private List<AssetData> _orderReturn(List<AssetData> ret,
			List<String> uniqIds) {
		// sort by iUniqIds order.
		List<AssetData> newList = new ArrayList<AssetData>();
		for (String id : uniqIds) {
			for (AssetData data : ret) {
				try {
					long lId = Long.parseLong(id);
					if (lId == data.getAssetId().getId()) {
						newList.add(data);
					}
				} catch (NumberFormatException e) {
					continue;
				}
			}
		}
		return newList;
	}
	/**
	 * Removes each named variable from the given ICS; an empty list removes nothing.
	 */
	private void cleanICS(ICS ics, List<String> vars){
		_logger.debug("remove the used variables from ics scope: "+vars);
		for(String var: vars){
			ics.RemoveVar(var);
		}
	}
	/**
	 * A new definition manager is created for every lookup, with the shared ICS.
	 */
	protected AssetTypeDef _getAssetTypeDef(String assettype, String subtype)
			throws AssetAccessException {
		AssetTypeDefManager atdm = new AssetTypeDefManagerImpl(_ics);
		return atdm.findByName(assettype, subtype);
	}
	
	 /**
	  * Only an existing fwtags attribute with no values is filled, with the tags encoded as one
	  * string. A missing attribute, or one that already has values, is left unchanged.
	  */
	 protected void _loadTagAttribute(MutableAssetData data) {
		 if (data !=null && data.getAssetId() != null) {
			 AttributeData attributeData = data.getAttributeData("fwtags");
			 if (attributeData != null) {
				 if (attributeData.getDataAsList()!=null && attributeData.getDataAsList().size() > 0)
					 return;
				 TagManager tagManager = new TagManagerImpl(_ics);
			 	 List<Tag> tags = tagManager.getTags(null, data.getAssetId(), false);
			 	 if (tags != null && !tags.isEmpty()){
			 		 attributeData.setData(TagUtil.getEncodedTagsAsString(tags));
			 	 }
			 }
		 }
	 }

	 /**
	  * Joins the web root's URL and the reference path with exactly one slash: a root "R/" and a
	  * path "/a/b" give "R/a/b". Without a root URL the result is "/a/b". Being static, it creates
	  * its own ICS through Factory.newCS; any exception is logged and the href stays "".
	  */
	 protected static String _getHrefForWebReference(String webRefURL, String webRoot) {
			String href = "";
			try {
				ICS ics = Factory.newCS();
				WebRootsManager man = new WebRootsManager(ics);
				String rootUrl = man.getWebRoot(webRoot);
				
				if (StringUtils.isNotBlank(webRefURL) && webRefURL.startsWith("/")) {
					webRefURL = webRefURL.substring(1);
				}
				
				if (StringUtils.isNotBlank(rootUrl)) {
					if (rootUrl.endsWith("/")) {
						rootUrl = rootUrl.substring(0, rootUrl.length() - 1);
					}
					href =  rootUrl + "/" + webRefURL;
				} else {
					href = "/" + webRefURL;
				}
			} catch (Exception e) {
				_logger.error("Exception loading fake ics to instantiate WebRootsManager");
			}
			
			return href;
		}
	 
	 
	 /**
	  * Field names readable by the bulk loader; allStandardAttributes checks requested names
	  * against this list, and the list is fixed-size since it comes from Arrays.asList.
	  */
	 public static List<String> basicStandAttributes = Arrays.asList("name", "description", "createdby", "status", "createddate", "updatedby", "updateddate", "startdate","enddate","subtype","template","filename","path", "urlexternaldoc", "urlexternaldocxml", "externaldoctype", "id", "fw_uid");
	
	
}
