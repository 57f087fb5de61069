/*
 * Reads Page assets into MutableAssetData, including flex attribute values, blob and URL values
 * and each page's site-plan position. A basic search loads whole assets by id and then adds flex
 * attributes one asset at a time. The default path turns the query condition into a search state,
 * reads a window of rows from an asset set, and builds values from per-asset lists left in ICS.
 * Requested names are split into metadata and flex groups first. Subtype filtering runs batched
 * SQL, and site-plan values overwrite earlier ones after each full load.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.common.AssetNotExistException;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.query.ConditionParser;
import com.ralbevex.assetapi.query.Query;
import com.ralbevex.assetapi.query.QueryProperties;
import com.ralbevex.assetapi.query.SortOrder;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.cs.core.db.PreparedStmt;
import com.ralbevex.cs.core.db.StatementParam;
import com.openmarket.assetframework.interfaces.AssetTypeManagerFactory;
import com.openmarket.assetframework.interfaces.IAssetManager;
import com.openmarket.assetframework.interfaces.IAssetTypeManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IListBasic;
import com.openmarket.basic.interfaces.IListObject;
import com.openmarket.basic.listobject.ListObject;
import com.openmarket.gator.assetset.AssetSet;
import com.openmarket.gator.blobservice.BlobService;
import com.openmarket.gator.interfaces.IAssetSet;
import com.openmarket.gator.interfaces.IAttributeManager;
import com.openmarket.gator.interfaces.IFlexGroupManager;
import com.openmarket.gator.interfaces.ISearchState;
import com.openmarket.gator.page.Page;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.AssetType;
import com.openmarket.xcelerate.asset.BulkAsset;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.ISitePlan;
import com.openmarket.xcelerate.site.SitePlanNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Package-private and final; it takes basic attribute handling and the asset-to-data conversion
 * from BasicAssetDataReadStrategy and overrides the read entry points.
 */
final class ExtensiblePageReadStrategy extends BasicAssetDataReadStrategy implements AssetDataReadStrategy {

	/**
	 * Lower-case names of the flex-only standard attributes; merged with the base class's standard
	 * names in the static block below.
	 */
	public static List<String> flexStandAttributes = Arrays.asList(new String[] {
			"flextemplateid".toLowerCase() });
	/**
	 * Site-plan attribute names handed to the asset-to-data conversion in _specialRead; their
	 * values are then set separately by _getSPT.
	 */
	private static List<String> sptAttributes = Arrays.asList(new String[] {"SPTParent", "SPTRank", "SPTNCode"});

	/**
	 * Filled once by the static block; allStandardAttributes checks requested names against it.
	 */
	public static List<String> allFlexStandardAttributes = new ArrayList<String>();
	static {
		allFlexStandardAttributes.addAll(basicStandAttributes);
		allFlexStandardAttributes.addAll(flexStandAttributes);
	}
	/**
	 * Largest number of ids bound into one subtype-filter SQL statement.
	 */
	private static final int chunkSize = 500;

	/**
	 * Column holding the subtype id: flexgrouptemplateid for asset types whose manager is a flex
	 * group manager, flextemplateid otherwise.
	 */
	private static String flextemplateid = "flextemplateid".toLowerCase();
	private static String flexgrouptemplateid = "flexgrouptemplateid".toLowerCase();

	public ExtensiblePageReadStrategy(ICS ics) {
		super(ics);
	}

	/**
	 * Hook run after each full asset load; for Pages it adds the site-plan attributes.
	 */
	protected void retrieveSpecialAttributes(MutableAssetData data,
			IAsset asset, String subtype) throws AssetAccessException {
		_getSPT(data, asset, subtype);
	}
	
	/**
	 * Acts only when the asset is a Page; any other IAsset leaves the data untouched. Each value
	 * is removed before it is added, so a value already set by the generic conversion is replaced
	 * rather than duplicated.
	 */
	private void _getSPT(MutableAssetData data,
			IAsset asset, String subtype) throws AssetAccessException {
		Page page = null;
		
		if (asset instanceof Page) {
			page = (Page)asset;
			AssetTypeDef _def = null;
			try {
				_def = _getAssetTypeDef("Page", subtype);
			}
			catch (AssetAccessException e) {
				// A failure to read the Page type definition is logged here and rethrown
				// unchanged.
				_logger.error("Error retrieving AssetTypeDef information for assettype Page", e);
				throw e;
			}
			
			AttributeDef parentDef = _findAttributeDef("Page", _def.getAttributeDefs(), "SPTParent");
			AttributeDef rankDef = _findAttributeDef("Page", _def.getAttributeDefs(), "SPTRank");
			AttributeDef ncDef = _findAttributeDef("Page", _def.getAttributeDefs(), "SPTNCode");

			
			// The parent becomes an AssetId built from the parent node's object type and id; with
			// no parent, SPTParent keeps whatever value the data already had.
			ISitePlan parentNode = page.GetParent(_ics);
			
			if (parentNode != null) {
				String pageType = parentNode.GetObjectType();
				Long pageId =  parentNode.GetObjectId();
				AssetId parentId = new AssetIdImpl(pageType, pageId);
				
				data.removeAttributeData(parentDef.getName());
				AttributeData d = new AttributeDataImpl(parentDef, parentDef.getName(), parentDef.getType(), parentId);
				data.addAttributeData(d);
			}
			
			// Rank and node code both come from the page's own site-plan node and are set
			// together; with no node both stay as they were.
			SitePlanNode spn = page.GetSiteNode();

			if (spn != null) {
				Integer rankInt = spn.GetNodeRank();
				
				String ncode = spn.GetNodeCode();
				data.removeAttributeData(rankDef.getName());
				AttributeData  rank = new AttributeDataImpl(rankDef, rankDef.getName(), rankDef.getType(), rankInt);
				data.addAttributeData(rank);
				AttributeData nodecode = new AttributeDataImpl(ncDef, ncDef.getName(), ncDef.getType(), ncode);
				data.removeAttributeData(ncDef.getName());
				data.addAttributeData(nodecode);
			}
		}
	}
	
	/**
	 * Picks the path from QueryProperties.getIsBasicSearch, which counts as false when the query
	 * has no properties. Only the basic path uses the flex names split here, loading them per
	 * asset with the query's immediate-only flag plus the tag attribute; the asset-set path splits
	 * the names again inside _getAssetsDataFromAssetSet.
	 */
	@Override
	public Iterable<MutableAssetData> read(Query query) throws AssetAccessException {
		
		query = _checkQuery(query);
		
		Iterable<MutableAssetData> ret = null;
		List<String> attributeNames = query.getAttributeNames();
		AssetTypeDef _def = _getAssetTypeDef(query.getAssetType(), query
				.getSubtype());
		List<String> flexAttributeNames = new ArrayList<String>();
		List<String> basicAttributeNames = new ArrayList<String>();
		_divideAttributes(_def, attributeNames, flexAttributeNames,
				basicAttributeNames);
		boolean useBasicSearch = false;

		QueryProperties queryPros = query.getProperties();
		if (null != queryPros) {
			useBasicSearch = queryPros.getIsBasicSearch();
		}
		
		if (useBasicSearch) {
			ret = _specialRead(query);
			// getProperties is non-null here, because useBasicSearch can only be true when it
			// returned a value.
			boolean immediateonly = query.getProperties().getIsImmediateOnly();
			for (MutableAssetData data : ret) {
				_loadFlexAttributes(data, flexAttributeNames, immediateonly);
				_loadTagAttribute(data);
			}
		} else {
			ret = _getFlexAssets(_def, query, query.getAssetType());
		}

		return ret;
	}

	/**
	 * The condition is parsed into a search state against PageAttribute, and the searched
	 * asset-type list is a single row naming the asset type. Without QueryProperties the defaults
	 * are count 0 (all rows), immediate-only true, no site, no fixed list and start index 0.
	 */
	private List<MutableAssetData> _getFlexAssets(AssetTypeDef atd,
			Query query, String assettype) throws AssetAccessException {
		_logger.debug("Asset type is Page asset and use assetset/searhstate to retrieve data");
		String attributeType = "PageAttribute";
		
		_logger.debug("parsing conidtions into searchstate");
		ISearchState ss = ConditionParser.parseFlexCondition(_ics, atd,
				attributeType, query.getCondition());
		IAssetSet as = new AssetSet(_ics);
		try {
			IListObject list = new ListObject();
			list.setColumns("assettype");
			list.startNewRow();
			list.setColumnValue(0, assettype);

			QueryProperties queryPros = query.getProperties();
			int count = 0;
			boolean immediateonly = true;
			Long site = null;
			if (null != queryPros) {
				count = queryPros.getMaxRows();
				immediateonly = queryPros.getIsImmediateOnly();
				site = queryPros.getSite();
			}
			_logger.debug("Creating AssetSet with fixedlist set to " + (null != queryPros && queryPros.isFixedList()));
			// A null site is passed as null rather than as a string.
			as.setSearchedAssets(null == site ? null : Long.toString(site),
					list.getList(), ss, null != queryPros && queryPros.isFixedList());
			_logger.debug("Retrieving Page asset data from AssetSet for asset type " + assettype + " with immediateonly set to " + immediateonly);
			return _getAssetsDataFromAssetSet(as, assettype, query
					.getSubtype(), query.getAttributeNames(), query
					.getSortOrder(), null == queryPros ? 0 : queryPros.getStartIndex(),
					count, immediateonly);
		} catch (NoSuchFieldException e) {
			// Both checked exceptions from the asset set are wrapped, so callers handle only
			// AssetAccessException.
			throw new AssetAccessException(e);
		} catch (AssetException ae) {
			throw new AssetAccessException(ae);
		}
	}

	/**
	 * performQuery from the base class returns the matching ids as one comma-separated string, and
	 * Asset.LoadAll loads them all in one call with that separator. The dependency level defaults
	 * to 2 and is replaced by the query's loadDependency setting.
	 */
	private Iterable<MutableAssetData> _specialRead(Query query)
			throws AssetAccessException {
		query = _checkQuery(query);
		List<MutableAssetData> ret = new ArrayList<MutableAssetData>();
		String assettype = query.getAssetType();

		String subtype = query.getSubtype();

		// if the subtype is invalid . . .
		// real asset stuff/methods will take care of it.
		AssetTypeDef def = _getAssetTypeDef(assettype, subtype);

		String ids = performQuery(query, assettype, subtype, def, def
				.getProperties().getIsFlexAsset(), new ArrayList<>());
		int depType = 2;
		if (query != null) {
			depType = query.getProperties().getLoadDependency();
		}

		// A null or empty id string yields an empty list without loading anything.
		if (null != ids && ids.length() > 0) {
			IAsset assets[] = Asset.LoadAll(_ics, query.getAssetType(), ids, ',', depType,
					3);

			if (null != assets) {

				for (IAsset asset : assets) {
					// Any id that failed to load aborts the whole read; the message is taken from
					// the ICS variable errdetail1.
					if (null == asset)
						throw new AssetAccessException(_ics.GetVar("errdetail1"));// an asset cannot be loaded

					// Each loaded asset is converted with the site-plan names, then its SPT values
					// are set from the site plan.
					MutableAssetData d = _getAssetDataFromAsset(asset, subtype,
							true, new ArrayList<String>(), true, false, sptAttributes, true);
					
					retrieveSpecialAttributes(d, asset, subtype);
					
					ret.add(d);
				}
			}
		}
		return ret;
	}

	/**
	 * Full asset conversion plus site-plan values from readPage, then every flex attribute of the
	 * type and the tag attribute added by _populate.
	 */
	@Override
	public MutableAssetData read(IAsset asset, AssetId id)
			throws AssetAccessException {
		MutableAssetData mad = readPage(asset, id);

		_populate(mad);

		return mad;
	}
	
	/**
	 * Subtype is looked up from the id, not the asset; the conversion gets an empty name list
	 * here, where _specialRead passes the site-plan names.
	 */
	public MutableAssetData readPage (IAsset asset, AssetId id)
			throws AssetAccessException {
		String subtype = AssetUtil.getSubtype(_ics, id);
		MutableAssetData data = _getAssetDataFromAsset(asset, subtype, true,
				new ArrayList<String>(), true, false, new ArrayList<String>(), true);
		
		retrieveSpecialAttributes(data, asset, subtype);
		
		return data;
	}
	
	@Override
	public Iterable<MutableAssetData> read(List<AssetId> ids)
			throws AssetAccessException, AssetNotExistException {
		return super.read(ids);
	}

	/**
	 * Takes every attribute name in the type definition, keeps the flex part, and loads those with
	 * immediate-only set to false.
	 */
	private void _populate(MutableAssetData data) throws AssetAccessException {
		String assettype = data.getAssetId().getType();
		String subtype = AssetUtil.getSubtype(_ics, data.getAssetId());
		AssetTypeDef _def = _getAssetTypeDef(assettype, subtype);

		List<String> aNames = new ArrayList<String>();
		for (AttributeDef aDef : _def.getAttributeDefs()) {
			aNames.add(aDef.getName());
		}

		List<String> bAttributes = new ArrayList<String>();
		List<String> fAttributes = new ArrayList<String>();
		_divideAttributes(_def, aNames, fAttributes, bAttributes);

		_loadFlexAttributes(data, fAttributes, false);
		_loadTagAttribute(data);
	}

	/**
	 * A null or empty name list returns data holding only the id. Otherwise values come from a
	 * one-asset asset set with no sort, no window limit (start 0, count 0) and immediate-only
	 * false; the first returned entry, if any, supplies them.
	 */
	@Override
	public MutableAssetData readAttributes(AssetId id,
			List<String> attributeNames) throws AssetAccessException {
		String assettype = id.getType();
		Long assetid = id.getId();
		String subtype = AssetUtil.getSubtype(_ics, id);

		List<AttributeData> attributes = new ArrayList<AttributeData>();
		try {
			MutableAssetData assetdata = new AssetDataImpl(id);

			if (null == attributeNames || attributeNames.size() == 0) {
				return assetdata;
			}

			IAssetSet as = new AssetSet(_ics);
			as.setSingleAsset(assettype, assetid.toString());

			List ret = _getAssetsDataFromAssetSet(as, assettype, subtype,
					attributeNames, null, 0, 0, false);
			if (null != ret && ret.size() > 0)
				assetdata = (MutableAssetData) ret.get(0);

			// sort out attributes as requested by attributeNames from assetdata
			for (String name : attributeNames) {
				// The resulting order follows attributeNames, not the definition order that
				// _divideAttributes produces.
				attributes.add(assetdata.getAttributeData(name));
			}
			assetdata.setAttributeData(attributes);
			return assetdata;
		} catch (AssetException e) {
			throw new AssetAccessException(e);
		}
	}

	/**
	 * True for a null list, and for an empty one since containsAll of nothing holds; otherwise
	 * every name must be a basic or flex standard name, compared exactly, with the flex name
	 * stored in lower case.
	 */
	@Override
	protected boolean allStandardAttributes(List<String> attributeNames) {
		boolean ret = true;
		if (null != attributeNames)
			ret = allFlexStandardAttributes.containsAll(attributeNames);
		return ret;
	}

	/**
	 * Appends to the two output lists without clearing them. Requested names found in the
	 * definition go to basicAttributes if metadata and to flexAttributes otherwise, in definition
	 * order; unknown names go to flexAttributes last. Example: definitions [m, x] with m metadata,
	 * request [y, x, m] gives basic [m] and flex [x, y].
	 */
	private void _divideAttributes(AssetTypeDef def,
			List<String> attributes, List<String> flexAttributes,
			List<String> basicAttributes) {
		List<AttributeDef> defs = def.getAttributeDefs();
		// if attributeNames specified, just retrieve those attributes
		List<String> names = new ArrayList<String>();
		names.addAll(attributes);

		for (AttributeDef attribute : defs) {
			String name = attribute.getName();
			if (names.contains(name)) { // only specified attributes will be
										// included
				if (attribute.isMetaDataAttribute()) {
					basicAttributes.add(name);
				} else {
					flexAttributes.add(name);
				}
				// remove drops only the first copy, so a name requested twice leaves one copy that
				// falls through to flexAttributes.
				names.remove(name);
			}
		}
		if (names.size() > 0) {
			flexAttributes.addAll(names);
		}
	}

	/**
	 * For each given definition, loads the type definition named by its asset-type property with
	 * the definition's name as subtype, and collects that type's flex names into one list,
	 * dropping metadata names. It reads one level only, and names can repeat across parents.
	 */
	private List<String> _recursivelyRetrieveParentFlexAttributes(
			List<AttributeDef> parentDefs) throws AssetAccessException {
		List<String> inheritedAttributes = new ArrayList<String>();
		for (AttributeDef def : parentDefs) {

			List<String> eachParentsAttr = new ArrayList<String>();
			AssetTypeDef patd = _getAssetTypeDef(def.getProperties()
					.getAssetType(), def.getName());
			for (AttributeDef pdef : patd.getAttributeDefs())
				eachParentsAttr.add(pdef.getName());
			_divideAttributes(patd, eachParentsAttr, inheritedAttributes,
					new ArrayList<String>());
		}
		return inheritedAttributes;
	}

	/**
	 * Returns one AssetDataImpl per row in the window from startIndex+1 for count rows (all rows
	 * when count is 0 or less), skipping repeated ids and, when a subtype is given, ids of other
	 * subtypes. Flex values for all assets are fetched in one getMultipleAttributeValues call and
	 * then read from ICS lists named assetdata:<id>:<attribute>; metadata attributes are loaded
	 * per asset afterwards.
	 */
	private List _getAssetsDataFromAssetSet(IAssetSet as, String assettype,
			String subtype, List<String> attributes, List<SortOrder> sos,
			int startIndex, int count, boolean immediateonly)
			throws AssetAccessException {
		List<MutableAssetData> assets = new ArrayList<MutableAssetData>();
		IList list = null;
		List<String> basicAttributes = new ArrayList<String>();
		List<String> flexAttributes = new ArrayList<String>();
		AssetTypeDef _def = _getAssetTypeDef(assettype, subtype);
		
		String attributetype = null;
		// The value request is built only when names were given or non-immediate values are
		// wanted; otherwise flexAttributes stays empty and no flex values are fetched.
		if (null != attributes && 0 != attributes.size() || !immediateonly) {
			_divideAttributes(_def, attributes, flexAttributes, basicAttributes);

			IListObject listobject = new ListObject();
			String columns = "attributetypename,attributename,direction";
			attributetype = "PageAttribute";

			listobject.setColumns(columns);

			// One request row per flex attribute; direction is none because this list asks for
			// values, not ordering.
			for (String attribute : flexAttributes) {
				listobject.startNewRow();
				listobject.setColumnValue("attributetypename",
						attributetype);
				listobject.setColumnValue("attributename", attribute);
				listobject.setColumnValue("direction", "none");
			}
			list = listobject.getList();
		}
		try {
			IListObject sortOrder = new ListObject();
			String columns = "attributetypename,attributename,direction";

			// Sort rows need an attribute type name even when no attribute values were requested.
			if (null == attributetype)
				attributetype = "PageAttribute";

			sortOrder.setColumns(columns);
			if (null != sos) {
				for (SortOrder so : sos) {
					sortOrder.startNewRow();
					sortOrder.setColumnValue("attributetypename",
							attributetype);
					sortOrder
							.setColumnValue("attributename", so.getAttribute());
					sortOrder.setColumnValue("direction", _getDirection(so
							.getDirection()));
				}
			}

			// A count of -1 is passed on as 0 (all rows); otherwise the rows up to the window's end.
			IList returnAssets = as.getAssets(sortOrder.getList(),
					count <= 0 ? 0 : startIndex + count, 0, immediateonly, false);
			// Stays empty unless a subtype is given; the skip test below only consults it in that
			// case.
			List<String> filteredIds = Collections.emptyList();
			boolean hasSubtype = null != subtype && subtype.length() > 0;
			if (hasSubtype) {
				filteredIds = _filterBySubtype(returnAssets, assettype, subtype);
			}

			if (!flexAttributes.isEmpty()) {
				as.getMultipleAttributeValues(list, "assetdata", true,
						immediateonly);
			}

			List<AttributeDef> localAttributeDefCache = new ArrayList<AttributeDef>();
			localAttributeDefCache.addAll(_def.getAttributeDefs());

			List<String> assetids = new ArrayList<String>();

			// Rows are 1-based and the window covers count rows. Example: startIndex 10 and count
			// 5 give total 16, so rows 11 to 15 are read, and getAssets was asked for 15 rows.
			// Repeated ids and subtype misses still use up a slot.
			int total = startIndex + 1 + count;
			if (count <= 0) {
				total = Integer.MAX_VALUE;
			}

			for (int i = startIndex + 1; null != returnAssets
					&& i <= returnAssets.numRows() && i < total; i++) {
				returnAssets.moveTo(i);
				String id = returnAssets.getValue("assetid");

				if (assetids.contains(id) || hasSubtype
						&& !filteredIds.contains(id))
					continue;

				assetids.add(id);

				AssetId assetid = new AssetIdImpl(assettype, Long.parseLong(id));
				MutableAssetData data = new AssetDataImpl(assetid);

				if (!flexAttributes.isEmpty()) {
					List<AttributeData> attributeData = new ArrayList<AttributeData>();
					for (String attribute : flexAttributes) {
						// A null list here produces an attribute with a null value below.
						String listname = "assetdata:" + id + ":" + attribute;
						IList l = _ics.GetList(listname);

						// Definitions missing from the type definition are fetched once and
						// appended to this local copy, so later assets reuse them without changing
						// the type definition's own list. An attribute with no definition at all
						// is left out of the result.
						AttributeDef ad = _findAndAppendAttributeDef(assettype,
								localAttributeDefCache, attribute,
								attributetype);

						if (null == ad)
							continue; // do nothing... continue to next
										// attribute...

						if (ad.getType().equals(AttributeTypeEnum.LARGE_TEXT)) {
							IAssetSet assetset = new AssetSet(_ics);
							assetset.setSingleAsset(assettype, id);
							l = assetset.getAttributeValues(1,
									attributetype, ad.getName(),
									immediateonly);
						}

						AttributeDataImpl aData = null;
						if (null == l) {
							aData = new AttributeDataImpl(assettype, subtype,
									attribute, ad.getType(), null);
							aData.setAttributeDef(ad);
						} else {
							int num = l.numRows();
							// Counts as single-valued when the definition has no properties or its
							// value count is SINGLE or SINGLEUNIQUE.
							boolean singleValued = true;
							singleValued = (null == ad.getProperties()) ? singleValued
									: (ad.getProperties().getValueCount()
											.equals(AttributeDefProperties.ValueCount.SINGLE) || ad
											.getProperties().getValueCount()
											.equals(AttributeDefProperties.ValueCount.SINGLEUNIQUE));

							// Blob and URL attributes become BlobObject values. A URL value keeps
							// the stored value as its name, under the doc base, with its address
							// in the type's _Mungo table; a blob value is a MungoBlobs id resolved
							// through BlobService to a file name.
							if (ad.getType().equals(AttributeTypeEnum.BLOB)
									|| ad.getType().equals(AttributeTypeEnum.URL)) {
								BlobService blobManager = new BlobService(_ics);
								List<BlobObject> blobObjects = new ArrayList<BlobObject>();

								if (1 == num) {
									// With one row the list is read at its current position,
									// without moveTo.
									String blobid = l.getValue("value");
									
									if (ad.getType().equals(AttributeTypeEnum.URL)) {
										String folder = AssetUtil.getDocBase(
												_ics, assettype, true, ad.getType());
										BlobObject blobObject = new BlobObjectImpl(
												blobid,
												folder,
												null,
												_getMungoUrlAddress(
														assettype,
														Long.valueOf(Long
																.parseLong(id)),
														attribute));
										blobObjects.add(blobObject);
									} else {
										
										IListBasic blobdata = blobManager
												.readBinaryData(blobid);
										if (null != blobdata
												&& blobdata.hasData()) {
											String filename = blobdata
													.getValue("urldata");

											String folder = AssetUtil.getDocBase(
													_ics, assettype, true, ad.getType());
											File binaryfile = new File(folder
													+ filename);

											BlobObject blobObject = null;
											// If the file already exists under the doc base, only
											// its name and address are kept; otherwise the bytes
											// from urldata are read into memory and carried in the
											// object.
											if (binaryfile.exists()) {
												blobObject = new BlobObjectImpl(
														filename,
														folder,
														null,
														_getMungoBlobsBlobAddress(blobid));
											} else {
												byte binary[] = blobdata
														.getFileData("urldata");
	
												blobObject = new BlobObjectImpl(
														filename,
														folder,
														binary,
														_getMungoBlobsBlobAddress(blobid));
											}
											blobObjects.add(blobObject);
											blobdata.flush();
										}
									}
								} else {
									// With several rows each blob keeps only name, folder and
									// address; unlike the one-row case, no bytes are read even
									// when the file is missing.
									for (int k = 0; k < num; k++) {
										l.moveTo(k + 1);
										String blobid = l.getValue("value");
										
										if (ad.getType().equals(AttributeTypeEnum.URL)) {
											String folder = AssetUtil.getDocBase(
													_ics, assettype, true, ad.getType());
											BlobObject blobObject = new BlobObjectImpl(
													blobid,
													folder,
													null,
													_getMungoUrlAddress(
															assettype,
															Long.valueOf(Long
																	.parseLong(id)),
															attribute));
											blobObjects.add(blobObject);
										} else {
										
											IListBasic blobdata = blobManager
												.readBinaryData(blobid);
											if (null != blobdata
													&& blobdata.hasData()) {
												String filename = blobdata
														.getValue("urldata");

												String folder = AssetUtil.getDocBase(
														_ics, assettype, true, ad.getType());
												BlobObject blobObject = new BlobObjectImpl(
														filename,
														folder,
														null,
														_getMungoBlobsBlobAddress(blobid));
												blobObjects.add(blobObject);
												blobdata.flush();
											}
										}
									}
								}

								// A single blob on a single-valued attribute is stored alone;
								// anything else, including an empty result when no blob could be
								// read, is stored as a list. Example: a multi-valued attribute
								// with one blob still gives a one-element list.
								if (blobObjects.size() == 1 && singleValued) {
									aData = new AttributeDataImpl(assettype,
											subtype, attribute, ad.getType(),
											blobObjects.get(0));
									aData.setAttributeDef(ad);
								} else {
									aData = new AttributeDataImpl(assettype,
											subtype, attribute, ad.getType(),
											blobObjects);
									aData.setAttributeDef(ad);
								}
							} else {
								// For asset-typed attributes with properties, values become
								// AssetIds of the referenced type; all other values stay strings.
								String refAssetType = null;
								if (ad.getType().equals(AttributeTypeEnum.ASSET)
										&& ad.getProperties() != null) {
									refAssetType = ad.getProperties()
											.getAssetType();
								}

								// Exactly one row on a single-valued attribute gives a scalar;
								// zero rows, several rows or a multi-valued attribute give a list,
								// empty when there are no rows.
								if (1 == num && singleValued) {
									if (refAssetType != null) {
										aData = new AttributeDataImpl(
												assettype,
												subtype,
												attribute,
												ad.getType(),
												new AssetIdImpl(refAssetType, Long
														.parseLong(l
																.getValue("value"))));
										aData.setAttributeDef(ad);
									} else {
										aData = new AttributeDataImpl(
												assettype, subtype, attribute,
												ad.getType(), l
														.getValue("value"));
										aData.setAttributeDef(ad);
									}
								} else {
									List values = new ArrayList();
									for (int j = 0; j < l.numRows(); j++) {
										l.moveTo(j + 1);
										if (refAssetType != null) {
											values.add(new AssetIdImpl(
													refAssetType, Long
															.parseLong(l
																	.getValue("value"))));
										} else {
											values
													.add(l.getValue("value"));
										}
									}
									aData = new AttributeDataImpl(assettype,
											subtype, attribute, ad.getType(),
											values);
									aData.setAttributeDef(ad);
								}
							}
						}
						attributeData.add(aData);
					}
					// Each per-asset list is registered as null once read, so these ICS lists are
					// not left holding values.
					for (String name : flexAttributes) {
						_ics.RegisterList("assetdata:" + id + ":" + name, null);
					}
					data.setAttributeData(attributeData);
				}
				// Runs for every asset; it returns at once when no metadata attributes were
				// requested.
				_loadBasicAttributes(data, basicAttributes);
				assets.add(data);
			}
		} catch (NoSuchFieldException e) {
			throw new AssetAccessException(e);
		} catch (AssetException e) {
			throw new AssetAccessException(e);
		}
		return assets;
	}

	/**
	 * Linear scan in which the last matching name wins. On a miss the definition is fetched
	 * through AssetUtil.getFlexAttributeDef with the given attribute type and appended to defs, so
	 * the caller's list works as a cache; a null name or an empty list always takes the lookup.
	 */
	AttributeDef _findAndAppendAttributeDef(String assettype,
			List<AttributeDef> defs, String name, String attributeAssetType) {
		AttributeDef def = null;

		if (0 != defs.size() && null != name) {
			for (AttributeDef d : defs) {
				if (name.equals(d.getName())) {
					def = d;
				}
			}
		}

		if (null == def) {
			def = AssetUtil.getFlexAttributeDef(_ics, assettype, name,
					attributeAssetType);
			if (null != def)
				defs.add(def);
		}
		return def;
	}

	/**
	 * Returns the ids in returnAssets whose subtype id matches. If locating the asset type's
	 * manager fails, the error is logged and the flextemplateid column is used. Ids go out in
	 * batches of chunkSize: with 1200 rows, queries run after rows 500 and 1000 and once more for
	 * the last 200.
	 */
	private List<String> _filterBySubtype(IList returnAssets,
			String assettype, String subtype) throws AssetAccessException {
		List<String> ret = new ArrayList<String>();
		String subtypeid = AssetUtil.getSubtypeIdWithName(_ics, assettype,
				subtype);
		boolean flexparent = false;
		IAssetTypeManager atm = AssetTypeManagerFactory.getATM(_ics);
		try {
			IAssetManager manager = atm
					.locateAssetManager(assettype);
			if (manager instanceof IFlexGroupManager) {
				flexparent = true;
			}
		} catch (AssetException e) {
			_logger.error(e);
		}

		if (null != returnAssets && returnAssets.hasData()) {
			List<String> ids = new ArrayList<String>();

			int numOfRows = returnAssets.numRows();
			for (int i = 1; i <= numOfRows; i++) {
				returnAssets.moveTo(i);
				try {
					// A row without an assetid column is skipped but still counts toward the batch
					// boundary.
					ids.add(returnAssets.getValue("assetid"));
				} catch (NoSuchFieldException e) {
					
				}

				// query the subtype table in chunks of ids
				if (i % chunkSize == 0) {
					ret.addAll(_filterSubtypeQuery(assettype, subtypeid, ids, flexparent));
					ids = new ArrayList<String>();
				}
			}
			// Sends the remainder; when the row count is an exact multiple of chunkSize this list
			// is empty and _filterSubtypeQuery returns without querying.
			ret.addAll(_filterSubtypeQuery(assettype, subtypeid, ids, flexparent));
		}

		return ret;
	}

	/**
	 * Builds SELECT id FROM <assettype> WHERE <template column>=<subtypeid> AND id IN(?,...), one
	 * placeholder per id, and returns the matching ids as strings. An empty id list returns an
	 * empty list without a query.
	 */
	private List<String> _filterSubtypeQuery(String assettype,
			String subtypeid, List<String> ids, boolean flexparent) {
		List<String> ret = new ArrayList<String>();

		if (ids.size() == 0) {
			return ret;
		}
		StringBuilder query = new StringBuilder();
		query.append("SELECT id FROM ").append(assettype).append(" WHERE ");
		if (flexparent) {
			query.append(flexgrouptemplateid);
		} else {
			query.append(flextemplateid);
		}

		StringBuilder s = new StringBuilder();
		boolean needComma = false;
		for(String id : ids) {
			if (needComma)  {
				s.append(",");
			}
			else {
				needComma = true;
			}
			s.append("?");
		}
		
		query.append("=").append(subtypeid).append(" AND ").append("id")
				.append(" IN(").append(s).append(")");
		
		// Every placeholder is bound as the id column of the asset-type table and set, in list
		// order, to the id parsed as a long.
		PreparedStmt stmt = new PreparedStmt(query.toString(), Collections.singletonList(assettype));
		for(int i=0;i < ids.size(); i++) {
			stmt.setElement(i, assettype, "id");
		}
		StatementParam param = stmt.newParam();
		for(int i = 0; i < ids.size(); i++) {
			param.setLong(i, Long.parseLong(ids.get(i)));
		}
		
		IList results = _ics.SQL(stmt, param, true);
		if (null != results && results.hasData()) {
			int numOfRows = results.numRows();
			for (int i = 1; i <= numOfRows; i++) {
				results.moveTo(i);
				try {
					// A result row without an id column is logged and skipped.
					ret.add(results.getValue("id"));
				} catch (NoSuchFieldException e) {
					_logger.error(e);
				}
			}
		}
		return ret;
	}

	/**
	 * Maps the SortOrder flag to the direction words used in the asset-set sort list.
	 */
	private String _getDirection(boolean asc) {
		if (asc)
			return "ascending";
		else
			return "descending";
	}

	/**
	 * Finds the _Mungo row holding this asset's value for the named attribute and returns an
	 * address to its urlvalue column, keyed by id. The attribute id comes from the attribute
	 * manager of the asset type's attribute type. Returns null when the attribute is unknown, no
	 * row matches or a caught exception occurs; exceptions are only logged.
	 */
	private BlobObject.BlobAddress _getMungoUrlAddress(String assettype,
			Long id, String attributename) {
		BlobObject.BlobAddress ret = null;
		try {
			String tablename = assettype + "_Mungo";

			IAssetTypeManager atm = AssetTypeManagerFactory.getATM(_ics);

			String attributeType = AssetUtil.getAttributeType(_ics, assettype);
			IAttributeManager attributeManager = (IAttributeManager) atm
					.locateAssetManager(attributeType);
			String attribteID = attributeManager.locate(attributename);
			if (null != attribteID) {
				StringBuilder sb = new StringBuilder();
				sb.append("select id from ").append(tablename);
				sb.append(" where cs_ownerid=? AND ").append("cs_attrid=?");
				
				PreparedStmt stmt = new PreparedStmt(sb.toString(), Collections.singletonList(tablename));
				stmt.setElement(0, tablename, "cs_ownerid");
				stmt.setElement(1, tablename, "cs_attrid");
				StatementParam param = stmt.newParam();
				param.setLong(0, id);
				param.setLong(1, Long.parseLong(attribteID));
				
				IList result = _ics.SQL(stmt, param, false);
				if (null != result && result.hasData()) {
					// Only the result's current row is read.
					String blobid = result.getValue("id");

					ret = new BlobAddressImpl(assettype + "_Mungo", "id",
							Long.parseLong(blobid), "urlvalue");
				}
			}
		} catch (AssetException e) {
			_logger.error(e);
		} catch (AssetAccessException e) {
			_logger.error(e);
		} catch (NoSuchFieldException e) {
			_logger.error(e);
		}
		return ret;
	}

	/**
	 * Address of the MungoBlobs row with this id, pointing at its urldata column.
	 */
	private BlobObject.BlobAddress _getMungoBlobsBlobAddress(Object blobid) {
		return new BlobAddressImpl("MungoBlobs", "id", blobid, "urldata");
	}

	/**
	 * Loads the whole asset with BulkAsset.Load, converts only the named attributes and adds them
	 * to assetdata, then sets the site-plan values from the same asset. Null or empty names return
	 * at once; a failed load throws.
	 */
	private void _loadBasicAttributes(MutableAssetData assetdata,
			List<String> attributes) throws AssetAccessException {
		if (null == attributes || attributes.size() == 0) {
			return;
		}

		AssetId id = assetdata.getAssetId();
		String subtype = AssetUtil.getSubtype(_ics, id);

		IAsset asset = (IAsset) BulkAsset.Load(_ics, assetdata.getAssetId()
				.getId(), null, false, assetdata.getAssetId().getType(), 2, 3);
		if (null == asset) {
			throw new AssetAccessException("failed to load asset " + id);
		}

		AssetData data = _getAssetDataFromAsset(asset, subtype, false,
				attributes, true, false, new ArrayList<String>(), true);
		for (String attribute : attributes) {
			assetdata.addAttributeData(data.getAttributeData(attribute));
		}
		
		retrieveSpecialAttributes(assetdata, asset, subtype);
	}

	/**
	 * Runs _getAssetsDataFromAssetSet on a one-asset set with an empty sort list and no window
	 * limit, then adds every attribute of the first result to assetdata. Null or empty names
	 * return without work.
	 */
	private void _loadFlexAttributes(MutableAssetData assetdata,
			List<String> attributes, boolean immediateonly) throws AssetAccessException {
		if (null == attributes || attributes.size() == 0)
			return;

		AssetId id = assetdata.getAssetId();

		String subtype = AssetUtil.getSubtype(_ics, id);
		IAssetSet assetset = new AssetSet(_ics);
		try {
			assetset.setSingleAsset(id.getType(), "" + id.getId());
		} catch (AssetException e) {
			throw new AssetAccessException(e);
		}

		List data = _getAssetsDataFromAssetSet(assetset, id.getType(), subtype,
				attributes, Collections.<SortOrder>emptyList(), 0, 0, immediateonly);
		if (null != data && data.size() > 0) {
			for (AttributeData d : ((MutableAssetData) data.get(0))
					.getAttributeData()) {
				assetdata.addAttributeData(d);
			}
		}
	}

	/**
	 * Returns PageDefinition whatever the asset type or attribute name.
	 */
	@Override
	protected String getAssetDefinitionType(ICS ics, AssetType type, String attributename) throws AssetException {
		return "PageDefinition";
	}


}
