/*
 * Reads asset data for flex asset types, whose attribute values live in attribute tables as well
 * as on the asset row itself. A query read either takes the basic path, where the parent strategy
 * loads each asset and flex and tag attributes are added per asset, or builds a search state from
 * the query condition and pulls matching rows from an asset set. Both paths, and the single-asset
 * reads, end in _getAssetsDataFromAssetSet. That method sorts names into flex and metadata
 * attributes, can add attributes inherited from parent types, filters rows by subtype through
 * chunked SQL, and turns each value list into AttributeData, including blob and URL values with
 * their web references. Each overridden read resets the ICS error number before returning.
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
import com.ralbevex.cs.core.webreference.WebReferencesBean;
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
import com.openmarket.gator.interfaces.IAttributableAssetManager;
import com.openmarket.gator.interfaces.IAttributeManager;
import com.openmarket.gator.interfaces.IFlexGroupManager;
import com.openmarket.gator.interfaces.ISearchState;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.BulkAsset;
import com.openmarket.xcelerate.asset.WebReferencesManager;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A {@link AssetDataReadStrategy} implementation for flex attributes.
 */
@SuppressWarnings({"IfCanBeAssertion", "UseOfObsoleteCollectionType"})
class FlexAssetDataReadStrategy extends BasicAssetDataReadStrategy implements AssetDataReadStrategy {
    // Standard column names flex assets carry on top of the basic ones; the static block merges
    // them with basicStandAttributes.
    public static List<String> flexStandAttributes = Arrays.asList("flextemplateid", "externalid", "renderid",
            "flexgrouptemplateid");

    // Filled once by the static block, basic names first, then flex names; allStandardAttributes
    // checks requests against it.
    public static List<String> allFlexStandardAttributes = new ArrayList<String>();

    // number of asset ids checked per subtype query
    private static final int chunkSize = 500;

    // Column compared with the subtype id in _filterSubtypeQuery when the asset type's manager is
    // not a flex group manager.
    private static String flextemplateid;

    // Column compared with the subtype id in _filterSubtypeQuery when the asset type's manager is
    // a flex group manager.
    private static String flexgrouptemplateid;

    static {
        // basicStandAttributes belongs to the superclass, which Java initializes before this
        // class, so it is already filled here.
        allFlexStandardAttributes.addAll(basicStandAttributes);
        allFlexStandardAttributes.addAll(flexStandAttributes);
        flextemplateid = "flextemplateid";
        flexgrouptemplateid = "flexgrouptemplateid";
    }

    public FlexAssetDataReadStrategy(final ICS ics) {
        super(ics);
    }

    // Query read. With the basic-search flag set, the parent read supplies the assets and flex and
    // tag attributes are loaded afterwards, one asset-set lookup per asset; otherwise the whole
    // result comes from a condition-driven asset set.
    @Override
    public Iterable<MutableAssetData> read(Query query) throws AssetAccessException {
        // The checked query may be a different object, so the reassignment makes every later call
        // use it.
        query = _checkQuery(query);
        Iterable<MutableAssetData> ret = null;

        List<String> attributeNames = query.getAttributeNames();

        AssetTypeDef atd = _getAssetTypeDef(query.getAssetType(), query.getSubtype());

        // divide the attributes into flex and regular ones
        List<String> flexAttributeNames = new ArrayList<String>();
        List<String> basicAttributeNames = new ArrayList<String>();
        // Only the flex half is used below; the basic path relies on the parent read for metadata
        // columns.
        _divideAttributes(atd, attributeNames, flexAttributeNames, basicAttributeNames);
        boolean useBasicSearch = false;
        final QueryProperties queryPros = query.getProperties();
        if (null != queryPros) {
            useBasicSearch = queryPros.getIsBasicSearch();
        }
        if (useBasicSearch) {
            // getProperties() cannot be null here, because useBasicSearch becomes true only when
            // queryPros is non-null.
            boolean immediateonly = query.getProperties().getIsImmediateOnly();
            ret = super.read(query);
            for (final MutableAssetData data : ret) {
                _loadFlexAttributes(data, flexAttributeNames, immediateonly);
                _loadTagAttribute(data);
            }
        } else {
            // use assetset instead of asset manager mechanism
            ret = _getFlexAssets(atd, query, query.getAssetType());
        }
        // Resets the ICS error number so codes set by the lookups above are not left for the
        // caller to see.
        _ics.ClearErrno();
        return ret;
    }

    // Single-asset read: the parent builds the basic data, then _populate adds every flex
    // attribute defined on the asset's subtype plus the tag attribute.
    @Override
    public MutableAssetData read(IAsset asset, AssetId id) throws AssetAccessException {
        MutableAssetData mad = super.read(asset, id);
        _populate(mad);
        _ics.ClearErrno();
        return mad;
    }

    // Delegates entirely to the parent read; no flex or tag attributes are added on this path.
    @Override
    public Iterable<MutableAssetData> read(List<AssetId> ids) throws AssetAccessException, AssetNotExistException {
        Iterable<MutableAssetData> ret = super.read(ids);
        _ics.ClearErrno();
        return ret;
    }

    // Requests every attribute defined on the asset's subtype, so the asset receives its full set
    // of flex values rather than a chosen subset.
    private void _populate(final MutableAssetData data) throws AssetAccessException {
        String assettype = data.getAssetId().getType();
        String subtype = AssetUtil.getSubtype(_ics, data.getAssetId());
        AssetTypeDef def = _getAssetTypeDef(assettype, subtype);
        List<String> aNames = new ArrayList<String>();
        for (final AttributeDef aDef : def.getAttributeDefs()) {
            aNames.add(aDef.getName());
        }
        List<String> bAttributes = new ArrayList<String>();
        List<String> fAttributes = new ArrayList<String>();

        _divideAttributes(def, aNames, fAttributes, bAttributes);
        // If readForUpdate is "true", only the asset's own values are read. Any other value,
        // including an unset variable, gives false, and attributes inherited from parent types are
        // loaded too.
        boolean immediateonly = "true".equals(_ics.GetVar("readForUpdate"));
        _loadFlexAttributes(data, fAttributes, immediateonly);
        _loadTagAttribute(data);
    }

    // Reads only the named attributes of one asset through a single-asset asset set; a null or
    // empty name list returns bare asset data with no attributes.
    @Override
    public MutableAssetData readAttributes(AssetId id, List<String> attributeNames) throws AssetAccessException {

        String assettype = id.getType();
        Long assetid = id.getId();
        String subtype = AssetUtil.getSubtype(_ics, id);

        List<AttributeData> attributes = new ArrayList<AttributeData>();
        MutableAssetData assetdata;
        try {
            assetdata = new AssetDataImpl(id);
            if (null == attributeNames || attributeNames.size() == 0) {
                // no attributes requested: return the bare asset data
                return assetdata;
            }
            IAssetSet as = new AssetSet(_ics);
            as.setSingleAsset(assettype, assetid.toString());

            // No sort order, start 0, count 0 (no row limit) and immediateonly false, so
            // attributes inherited from parent types are fetched along with the requested ones.
            List ret = _getAssetsDataFromAssetSet(as, assettype, subtype, attributeNames, null, 0, 0, false);
            // If the asset set returns no row, the bare AssetDataImpl built above is kept.
            if (null != ret && ret.size() > 0) {
                assetdata = (MutableAssetData) ret.get(0);
            }
            // Rebuilds the attribute list from the requested names in request order, dropping any
            // extra inherited attributes the asset set returned.
            for (final String name : attributeNames) {
                attributes.add(assetdata.getAttributeData(name));
            }
            assetdata.setAttributeData(attributes);
        }
        catch (final AssetException e) {
            throw new AssetAccessException(e);
        }
        _ics.ClearErrno();
        return assetdata;
    }

    // Builds an asset set searched by the query condition for one asset type and converts its
    // rows; the condition is parsed against the type's attribute asset type.
    private List _getFlexAssets(AssetTypeDef atd, Query query, String assettype) throws AssetAccessException {
        _logger.debug("asset type is flex asset and use assetset/searhstate to retrieve data");
        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(_ics);
        String attributeType;
        try {
            IAttributableAssetManager manager = (IAttributableAssetManager) atm.locateAssetManager(assettype);
            // The attribute asset type names the type that holds this flex type's attribute
            // definitions; the condition parser needs it.
            attributeType = manager.getAttributeAssetType();
        }
        catch (AssetException e) {
            throw new AssetAccessException(e);
        }

        _logger.debug("parsing conidtions into searchstate");
        ISearchState ss = ConditionParser.parseFlexCondition(_ics, atd, attributeType, query.getCondition());

        IAssetSet as = new AssetSet(_ics);


        try {
            // setSearchedAssets takes a list of asset types; here it has one row with one
            // "assettype" column.
            IListObject list = new ListObject();
            list.setColumns("assettype");
            list.startNewRow();
            list.setColumnValue(0, assettype);
            final QueryProperties queryPros = query.getProperties();
            // Defaults when the query has no properties: count 0 (no limit), immediate values
            // only, and no site restriction.
            int count = 0;
            boolean immediateonly = true;
            Long site = null;
            if (null != queryPros) {
                count = queryPros.getMaxRows();
                immediateonly = queryPros.getIsImmediateOnly();
                site = queryPros.getSite();
            }
            _logger.debug("Creating AssetSet with fixedlist set to " + (null != queryPros && queryPros.isFixedList()));
            // The site id is passed as a string, or null when none is set; the fixed-list flag is
            // false unless properties set it.
            as.setSearchedAssets(null == site ? null : Long.toString(site), list.getList(), ss, null != queryPros && queryPros.isFixedList());
            _logger.debug("Retrieving flex asset data from AssetSet for asset type " + assettype
                    + " with immediateonly set to " + immediateonly);
            // startIndex is a zero-based offset into the asset set's rows; it is 0 without
            // properties.
            return _getAssetsDataFromAssetSet(as, assettype, query.getSubtype(), query.getAttributeNames(),
                    query.getSortOrder(), null == queryPros ? 0 : queryPros.getStartIndex(), count, immediateonly);
        }
        catch (NoSuchFieldException e) {
            throw new AssetAccessException(e);
        }
        catch (AssetException ae) {
            throw new AssetAccessException(ae);
        }
    }

    // A null list counts as all-standard. Otherwise every name must be in
    // allFlexStandardAttributes: ["externalid","renderid"] gives true, ["externalid","color"]
    // gives false.
    @Override
    protected boolean allStandardAttributes(List<String> attributeNames) {
        boolean ret = true;
        if (null != attributeNames) {
            ret = allFlexStandardAttributes.containsAll(attributeNames);
        }
        return ret;
    }

    // Appends to the two output lists without clearing them, so callers can gather results from
    // several calls. Requested names defined on the type go to basicAttributes if they are
    // metadata and to flexAttributes otherwise, in the type's definition order; names the type
    // does not define are appended to flexAttributes in request order. Example: defs
    // [title(metadata), color, size] and request [size, title, x] give basic [title] and flex
    // [size, x].
    private void _divideAttributes(AssetTypeDef def, final List<String> attributes,
                                   final List<String> flexAttributes, final List<String> basicAttributes) {

        List<AttributeDef> defs = def.getAttributeDefs();

        // Working copy, so removing matched names leaves the caller's list untouched.
        List<String> names = new ArrayList<String>();
        names.addAll(attributes);
        for (final AttributeDef attribute : defs) {
            String name = attribute.getName();
            if (names.contains(name)) {
            	if (attribute.isMetaDataAttribute()) {
            		basicAttributes.add(name);
            	} else {
            		flexAttributes.add(name);
            	}
                // remove drops one occurrence, so a name requested twice keeps its second copy,
                // which then lands among the leftover flex names.
                names.remove(name);
            }
        }
        if (names.size() > 0) {
            flexAttributes.addAll(names);
        }
    }

    // Collects the flex attribute names of every parent type, and of their parents in turn. Each
    // parent is loaded with its asset type from the def's properties and its subtype from the
    // def's name. Its metadata names go to a throwaway list. processedParents is shared across the
    // whole recursion, so a parent reached twice through different paths is handled once. The
    // result can still repeat names that several parents share; the caller removes those.
    private List<String> _recursivelyRetrieveParentFlexAttributes(List<AttributeDef> parentDefs,
                                                                  List<String> processedParents) throws AssetAccessException {

        List<String> inheritedAttributes = new ArrayList<String>();
        if (null == processedParents) {
            processedParents = new ArrayList<String>();
        }
        for (final AttributeDef def : parentDefs) {
            if (processedParents.contains(def.getName())) {
                continue;
            }

            processedParents.add(def.getName());

            List<String> eachParentsAttr = new ArrayList<String>();
            // now get the parent asset type def and recursively get it parent
            AssetTypeDef patd = _getAssetTypeDef(def.getProperties().getAssetType(), def.getName());
            for (final AttributeDef pdef : patd.getAttributeDefs()) {
                eachParentsAttr.add(pdef.getName());
            }
            _divideAttributes(patd, eachParentsAttr, inheritedAttributes, new ArrayList<String>());

            // Recursion stops at a type without parents, or when its parent list has the same
            // names in the same order as the list being processed.
            if (!patd.getParentDefs().isEmpty() && !__isIdenticalParentDefs(parentDefs, patd.getParentDefs())) {
                inheritedAttributes.addAll(_recursivelyRetrieveParentFlexAttributes(patd.getParentDefs(),
                        processedParents));
            }
        }

        return inheritedAttributes;
    }

    // Compares two parent lists by def name in order: [A,B] against [B,A] is false. Either list
    // being null throws NullPointerException.
    private boolean __isIdenticalParentDefs(List<AttributeDef> parentDefA, List<AttributeDef> parentDefB) {
        if (parentDefA == null || parentDefB == null) {
            throw new NullPointerException();
        }
        if (parentDefA.size() != parentDefB.size()) {
            return false;
        }
        List<String> inA = new ArrayList<String>();
        List<String> inB = new ArrayList<String>();
        for (AttributeDef defB : parentDefB) {
            inB.add(defB.getName());
        }
        for (AttributeDef defA : parentDefA) {
            inA.add(defA.getName());
        }
        return inA.equals(inB);
    }

    // Turns the rows of a prepared asset set into asset data. It sorts by sos, skips startIndex
    // rows (zero-based), keeps at most count rows (0 or less means all) and drops rows of other
    // subtypes. It attaches the requested flex attributes, plus inherited parent attributes when
    // immediateonly is false, and the requested metadata attributes. sos may be null.
    private List _getAssetsDataFromAssetSet(final IAssetSet as, final String assettype, final String subtype,
                                            final List<String> attributes, final List<SortOrder> sos,
                                            final int startIndex, final int count, final boolean immediateonly)
            throws AssetAccessException {
        List<MutableAssetData> assets = new ArrayList<MutableAssetData>();
        IList list = null;
        Set<String> flexAttribSet = new HashSet<String>();
        List<String> basicAttributes = new ArrayList<String>();
        List<String> flexAttributes = new ArrayList<String>();

        AssetTypeDef atd = _getAssetTypeDef(assettype, subtype);
        String attributetype = null;
        List<String> inheritedAttributes = new ArrayList<String>();
        // && binds tighter than ||, so attributes are collected when names were given, or, even
        // with an empty name list, when inherited values are wanted.
        if (null != attributes && 0 != attributes.size() || !immediateonly) {
            // collect all flex attributes
            _divideAttributes(atd, attributes, flexAttributes, basicAttributes);
            if (!immediateonly) {
                // need recursively get parent configuration
                List<String> parentAttributes = _recursivelyRetrieveParentFlexAttributes(atd.getParentDefs(), null);
                for (final String attrname : parentAttributes) {
                    if (!flexAttributes.contains(attrname)) {
                        flexAttributes.add(attrname);
                        // inheritedAttributes holds only names that came from parents and were not
                        // already requested; those defs are later marked as inherited.
                        inheritedAttributes.add(attrname);
                    }
                }
            }

            // Request list for the attribute-value fetch: one row per distinct flex attribute,
            // with direction "none" because this list does not sort.
            IListObject listobject = new ListObject();
            String columns = "attributetypename,attributename,direction";
            attributetype = AssetUtil.getAttributeType(_ics, assettype);
            listobject.setColumns(columns);
            // The HashSet removes duplicates; its iteration order is unspecified, so the attribute
            // order on each asset need not follow the request.
            flexAttribSet = new HashSet<String>(flexAttributes);
            for (final String attribute : flexAttribSet) {
                listobject.startNewRow();
                listobject.setColumnValue("attributetypename", attributetype);
                listobject.setColumnValue("attributename", attribute);
                listobject.setColumnValue("direction", "none");
            }
            // list stays null when the block is skipped; flexAttribSet is then empty, so the value
            // fetch that uses list is skipped too.
            list = listobject.getList();
        }

        try {
            IListObject sortOrder = new ListObject();
            String columns = "attributetypename,attributename,direction";
            // Sort rows need the attribute type even when no attributes were requested and the
            // block above did not set it.
            if (null == attributetype) {
                attributetype = AssetUtil.getAttributeType(_ics, assettype);
            }
            sortOrder.setColumns(columns);

            if (null != sos) {
                for (final SortOrder so : sos) {
                    sortOrder.startNewRow();
                    sortOrder.setColumnValue("attributetypename", attributetype);
                    sortOrder.setColumnValue("attributename", so.getAttribute());
                    sortOrder.setColumnValue("direction", _getDirection(so.getDirection()));
                }
            }
            // A count of -1 is passed on as 0 (all rows); otherwise the rows up to the window's end.
            IList returnAssets = as.getAssets(sortOrder.getList(), count <= 0 ? 0 : startIndex + count, 0, immediateonly, false);

            // Placeholder consulted only when hasSubtype is true.
            List<String> filteredIds = Collections.emptyList();
            final boolean hasSubtype = null != subtype && subtype.length() > 0;
            if (hasSubtype) {
                // Filters all returned rows at once, before the start/count window is applied
                // below.
                filteredIds = _filterBySubtype(returnAssets, assettype, subtype);
            }

            if (!flexAttribSet.isEmpty()) {
                // Loads the values into ICS lists named with the "assetdata" prefix; the loop
                // below reads them back under "assetdata:<id>:<attribute>", so both prefixes must
                // match.
                as.getMultipleAttributeValues(list, "assetdata", true, immediateonly);
            }

            // Working copy of the type's defs; lookups that miss append server-fetched defs here,
            // so each unknown name is fetched once per call instead of once per asset, and atd's
            // own list is untouched.
            List<AttributeDef> localAttributeDefCache = new ArrayList<AttributeDef>();
            localAttributeDefCache.addAll(atd.getAttributeDefs());
            List<String> assetids = new ArrayList<String>();

            // Exclusive upper bound on the one-based row index. Example: startIndex 20 and count
            // 10 read rows 21 to 30, with total 31; a count of 0 or less removes the bound.
            int total = startIndex + 1 + count;
            if (count <= 0) {
                total = Integer.MAX_VALUE;
            }
            // IList rows are one-based, so startIndex 0 starts at row 1. Skipped rows still use up
            // window slots, so the result can hold fewer than count assets.
            for (int i = startIndex + 1; null != returnAssets && i <= returnAssets.numRows() && i < total; i++) {
                returnAssets.moveTo(i);
                final String id = returnAssets.getValue("assetid");
                // The same asset id can appear on more than one row; only its first row is kept.
                // Ids outside the subtype are dropped.
                if ((assetids.contains(id)) || (hasSubtype && !filteredIds.contains(id))) {
                    continue;
                }
                assetids.add(id);
                AssetId assetid = new AssetIdImpl(assettype, Long.parseLong(id));

                MutableAssetData data = new AssetDataImpl(assetid);

                if (!flexAttribSet.isEmpty()) {
                    List<AttributeData> attributeData = new ArrayList<AttributeData>();
                    for (final String attribute : flexAttribSet) {
                        String listname = "assetdata:" + id + ":" + attribute;
                        IList l = _ics.GetList(listname);
                        // A name with no definition, either locally or from the server, gets no
                        // attribute data on this asset.
                        AttributeDef ad = _findAndAppendAttributeDef(assettype, localAttributeDefCache, attribute);
                        if (null == ad) {
                            continue;
                        }

                        // Copies before marking, so the cached def shared by later assets and
                        // callers stays unmarked.
                        if (inheritedAttributes.contains(attribute)) {
                            // make copy and mark it as inherited from a parent
                            ad = ad.copy();
                            ad.getProperties().setInheritedFlexAttribute(true);
                        }

                        AttributeDataImpl aData;
                        // Large text values are read again through a single-asset set for this
                        // asset, replacing the list from the bulk fetch.
                        if (ad.getType().equals(AttributeTypeEnum.LARGE_TEXT)){
                            IAssetSet assetset = new AssetSet(_ics);
                            assetset.setSingleAsset(assettype, id);
                            l = assetset.getAttributeValues(1, attributetype, ad.getName(), immediateonly);
                        }
                        // No value list still yields an attribute entry, holding a null value.
                        if (null == l) {
                            aData = new AttributeDataImpl(assettype, subtype, attribute, ad.getType(), (String) null);
                            aData.setAttributeDef(ad);
                        } else {
                            int num = l.numRows();
                            // Treated as single-valued when the def has no properties; otherwise
                            // only SINGLE and SINGLEUNIQUE count as single.
                            boolean singleValued = true;
                            singleValued = null == ad.getProperties() ? singleValued
                                    : ad.getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLE)
                                    || ad.getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLEUNIQUE);
                            // Plain value branch. Asset-reference attributes turn each value into
                            // an AssetIdImpl of the referenced type, so their values must parse as
                            // long.
                            if (!ad.getType().equals(AttributeTypeEnum.BLOB) && !ad.getType().equals(AttributeTypeEnum.URL)) {
                               String refAssetType = null;
                                if(ad.getType().equals(AttributeTypeEnum.ASSET) && ad.getProperties()!=null ){
                                    refAssetType = ad.getProperties().getAssetType();
                                }
                            	// Exactly one row on a single-valued attribute gives a scalar. Any
                            	// other case gives a list: several rows, a multi-valued attribute
                            	// with one row, or zero rows, which yields an empty list.
                            	if (1 == num && singleValued) {
                                    if (refAssetType != null) {
                                        aData = new AttributeDataImpl(assettype, subtype, attribute, ad.getType(), new AssetIdImpl(refAssetType, Long.parseLong(l.getValue("value"))) );
                                        aData.setAttributeDef(ad);
                                    }else{
                                       aData = new AttributeDataImpl(assettype, subtype, attribute, ad.getType(), l.getValue("value"));
                                       aData.setAttributeDef(ad);
                                    }

                                } else {
                                    List values = new ArrayList();
                                    for (int j = 0; j < l.numRows(); j++) {
                                        l.moveTo(j + 1);
                                        if (refAssetType != null) {
                                            values.add(new AssetIdImpl(refAssetType,Long.parseLong(l.getValue("value"))));
                                        } else {
                                            values.add(l.getValue("value"));
                                        }
                                    }
                                    aData = new AttributeDataImpl(assettype, subtype, attribute, ad.getType(), values);
                                    aData.setAttributeDef(ad);
                                }
                            } else {
                                // Blob and URL branch: each value is a blob id, turned into a
                                // BlobObject carrying the web references stored for that blob
                                // under this attribute.
                                BlobService blobManager = new BlobService(_ics);
                                List<BlobObject> blobObjects = new ArrayList<BlobObject>();

                                WebReferencesManager webReferencesManager = new WebReferencesManager(_ics);

                                // A single row is handled here; zero rows skip the loop below and
                                // give an empty blob list.
                                if (1 == num) {
                                    String blobid = l.getValue("value");
                                    List<WebReferencesBean> webReferencesBeans = null;
									try {
										// A failed lookup is logged and the blob keeps an empty
										// reference list.
										webReferencesBeans = webReferencesManager.getUrls(attribute, "MungoBlobs:"+blobid);
									} catch (AssetException e) {
										_logger.error(" Error fetching WebRefenrences for the blob Field, "+attribute+"of type, "+assettype+"with id: "+id);
									}
                                    List<WebReference> refs = new ArrayList<WebReference>();
                                    if (webReferencesBeans != null && webReferencesBeans.size() > 0) {
										for (WebReferencesBean webReferencesBean : webReferencesBeans) {
											// Copies each stored web reference into a
											// WebReference; the href is derived from the asset URL
											// and web root.
											WebReference ref = new WebReferenceImpl(webReferencesBean.getWebRoot(),
													webReferencesBean.getAssetURL(), Integer.valueOf(webReferencesBean.getHttpstatus()),
													Long.valueOf(webReferencesBean.getPatternid()), webReferencesBean.getDefault(),
													webReferencesBean.getTemplate(), webReferencesBean.getWrapper());
											ref.setParams(webReferencesBean.getParams());
											ref.setCreatedDate(webReferencesBean.getCreateddate());
											ref.setModifiedDate(webReferencesBean.getModifieddate());
											ref.setRedirectUrl(webReferencesBean.getRedirectURL());
											ref.setDeviceGroup(webReferencesBean.getDeviceGroup());
											ref.setHref(_getHrefForWebReference(webReferencesBean.getAssetURL(), webReferencesBean.getWebRoot()));
											ref.setRedirectWebRoot(webReferencesBean.getRedirectWebRoot());
											refs.add(ref);
										}
									}
                                    // A URL value keeps the blob id as its name, carries no bytes,
                                    // and gets an address pointing at this asset's row for the
                                    // attribute in the type's _Mungo table.
                                    if (ad.getType().equals(AttributeTypeEnum.URL)) {
                                        String folder = AssetUtil.getDocBase(_ics, assettype, true, ad.getType());
                                        BlobObject blobObject = new BlobObjectImpl(blobid, folder, refs, null,
                                        		_getMungoUrlAddress(assettype, Long.valueOf(Long.parseLong(id)), attribute));
                                        blobObjects.add(blobObject);
                                    }
                                    else {
                                        // A binary value is read from the blob record; its
                                        // "urldata" column gives the file name under the type's
                                        // doc base.
                                        IListBasic blobdata = blobManager.readBinaryData(blobid);

                                        if (null != blobdata && blobdata.hasData()) {
                                            String filename = blobdata.getValue("urldata");
                                            String folder = AssetUtil.getDocBase(_ics, assettype, true, ad.getType());
                                            File binaryfile = new File(folder + filename);
                                            BlobObject blobObject = null;
                                            // If the file exists on disk, no bytes are loaded;
                                            // otherwise the bytes are taken from the record.
                                            if (binaryfile.exists()) {
                                                blobObject = new BlobObjectImpl(filename, folder,refs, null, _getMungoBlobsBlobAddress(blobid));
                                            }else {
                                                byte[] binary = blobdata.getFileData("urldata");
                                                blobObject = new BlobObjectImpl(filename, folder,refs, binary, _getMungoBlobsBlobAddress(blobid));
                                            }
                                            blobObjects.add(blobObject);
                                            blobdata.flush();
                                        }
                                    }
                                }
                                else {
                                    // Several rows: same handling as a single row, except binary
                                    // values never carry bytes, whether or not the file exists.
                                    for (int k = 0; k < num; k++) {
                                        l.moveTo(k + 1);
                                        String blobid = l.getValue("value");
                                        List<WebReferencesBean> webReferencesBeans = null;
    									try {
    										webReferencesBeans = webReferencesManager.getUrls(attribute, "MungoBlobs:"+blobid);
    									} catch (AssetException e) {
    										_logger.error(" Error fetching WebRefenrences for the blob Field, "+attribute+"of type, "+assettype+"with id: "+id);
    									}
                                        List<WebReference> refs = new ArrayList<WebReference>();
                                        if (webReferencesBeans != null && webReferencesBeans.size() > 0) {
    										for (WebReferencesBean webReferencesBean : webReferencesBeans) {
    											WebReference ref = new WebReferenceImpl(webReferencesBean.getWebRoot(),
    													webReferencesBean.getAssetURL(), Integer.valueOf(webReferencesBean.getHttpstatus()),
    													Long.valueOf(webReferencesBean.getPatternid()), webReferencesBean.getDefault(),
    													webReferencesBean.getTemplate(), webReferencesBean.getWrapper());
    											ref.setParams(webReferencesBean.getParams());
    											ref.setCreatedDate(webReferencesBean.getCreateddate());
    											ref.setModifiedDate(webReferencesBean.getModifieddate());
    											ref.setRedirectUrl(webReferencesBean.getRedirectURL());
    											ref.setDeviceGroup(webReferencesBean.getDeviceGroup());
    											ref.setHref(_getHrefForWebReference(webReferencesBean.getAssetURL(), webReferencesBean.getWebRoot()));
    											ref.setRedirectWebRoot(webReferencesBean.getRedirectWebRoot());
    											refs.add(ref);
    										}
    									}
                                        if (ad.getType().equals(AttributeTypeEnum.URL)) {
                                            String folder = AssetUtil.getDocBase(_ics, assettype, true, ad.getType());
                                            BlobObject blobObject = new BlobObjectImpl(blobid, folder, refs, null,
                                            		_getMungoUrlAddress(assettype, Long.valueOf(Long.parseLong(id)), attribute));
                                            blobObjects.add(blobObject);
                                        }
                                        else {
                                            IListBasic blobdata = blobManager.readBinaryData(blobid);
                                            if (null != blobdata && blobdata.hasData()) {
                                                String filename = blobdata.getValue("urldata");
                                                String folder = AssetUtil.getDocBase(_ics, assettype, true, ad.getType());
                                                BlobObject blobObject = new BlobObjectImpl(filename, folder, refs, null, _getMungoBlobsBlobAddress(blobid));
                                                blobObjects.add(blobObject);
                                                blobdata.flush();
                                            }
                                        }
                                    }
                                }
                                // One blob on a single-valued attribute gives a scalar BlobObject;
                                // otherwise the attribute holds the list.
                                if (blobObjects.size() == 1 && singleValued) {
                                    aData = new AttributeDataImpl(assettype, subtype, attribute, ad.getType(), blobObjects.get(0));
                                    aData.setAttributeDef(ad);
                                } else {
                                    aData = new AttributeDataImpl(assettype, subtype, attribute, ad.getType(), blobObjects);
                                    aData.setAttributeDef(ad);
                                }
                            }

                        }
                        // Registers null under the list name once its values have been turned into
                        // attribute data.
                        _ics.RegisterList(listname, null);
                        attributeData.add(aData);
                    }
                    data.setAttributeData(attributeData);
                }
                // Metadata attributes need a full asset load, done once per asset; the call
                // returns at once when none were requested.
                _loadBasicAttributes(data, basicAttributes);
                assets.add(data);
            }
            return assets;
        }
        catch (NoSuchFieldException e) {
            throw new AssetAccessException(e);
        }
        catch (AssetException e) {
            throw new AssetAccessException(e);
        }

    }

    // Linear scan in which the last def with a matching name wins. On a miss, including an empty
    // list, the def is fetched from the server and appended to defs, so the caller's list grows.
    AttributeDef _findAndAppendAttributeDef(String assettype, List<AttributeDef> defs, String name) {
        AttributeDef def = null;
        if (0 != defs.size() && null != name) {
            for (final AttributeDef d : defs) {
                if (name.equals(d.getName())) {
                    def = d;
                }
            }
        }
        if (null == def) {
            //make some extra call to the server to get attributedef
            def = AssetUtil.getFlexAttributeDef(_ics, assettype, name);
            if (null != def) {
                defs.add(def);
            }
        }
        return def;
    }

    // Returns the ids among the rows that belong to the named subtype. The subtype is compared on
    // the flex-group column when the type's manager is a flex group manager. Ids are sent in
    // chunks of chunkSize: 1200 rows query at rows 500 and 1000, and the final call takes the last
    // 200. For exactly 1000 rows, the final call gets an empty list and returns without a query.
    private List<String> _filterBySubtype(final IList returnAssets, final String assettype, final String subtype)
            throws AssetAccessException {
        final List<String> ret = new ArrayList<String>();
        String subtypeid = AssetUtil.getSubtypeIdWithName(_ics, assettype, subtype);

        boolean flexparent = false;
        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(_ics);
        try {
            IAssetManager manager = atm.locateAssetManager(assettype);
            if (manager instanceof IFlexGroupManager) {
                flexparent = true;
            }
        }
        catch (AssetException e) {
            // If the manager lookup fails, the error is logged and the ordinary template column is
            // used.
            _logger.error(e);
        }
        if (null != returnAssets && returnAssets.hasData()) {
            List<String> ids = new ArrayList<String>();
            final int numOfRows = returnAssets.numRows();
            for (int i = 1; i <= numOfRows; i++) {
                returnAssets.moveTo(i);
                try {
                    ids.add(returnAssets.getValue("assetid"));
                }
                catch (NoSuchFieldException e) {
                    // rows without an asset id are skipped
                }
                // i counts rows rather than collected ids, so a row without an id still advances
                // the chunk and a chunk can hold fewer than 500 ids.
                if (i % chunkSize == 0) {
                    ret.addAll(_filterSubtypeQuery(assettype, subtypeid, ids, flexparent));
                    ids = new ArrayList<String>();
                }
            }
            ret.addAll(_filterSubtypeQuery(assettype, subtypeid, ids, flexparent));

        }
        return ret;
    }

    // Builds "SELECT id FROM <type> WHERE <column>=<subtypeid> AND id IN(?,...)" with one
    // placeholder per id; three ids give IN(?,?,?). Each placeholder is typed as the table's id
    // column and bound as a long, so every id must parse as long.
    private List<String> _filterSubtypeQuery(String assettype, String subtypeid, List<String> ids, boolean flexparent) {
        List<String> ret = new ArrayList<String>();
        // Returning early avoids building an empty IN() list, which SQL does not allow.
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
        for (String id : ids) {
            if (needComma) {
                s.append(",");
            }
            else {
                needComma = true;
            }
            s.append("?");
        }

        query.append("=").append(subtypeid)
                .append(" AND ")
                .append("id")
                .append(" IN(")
                .append(s)
                .append(")");

        final PreparedStmt stmt = new PreparedStmt(query.toString(), Collections.singletonList(assettype));
        for (int i = 0; i < ids.size(); i++) {
            stmt.setElement(i, assettype, "id");
        }

        StatementParam param = stmt.newParam();
        for (int i = 0; i < ids.size(); i++) {
            param.setLong(i, Long.parseLong(ids.get(i)));
        }

        IList results = _ics.SQL(stmt, param, true);

        if (null != results && results.hasData()) {
            // Result rows are one-based; a row whose id cannot be read is logged and skipped.
            for (int i = 1; i <= results.numRows(); i++) {
                results.moveTo(i);
                try {
                    ret.add(results.getValue("id"));
                } catch (NoSuchFieldException e) {
                    _logger.error(e);
                }
            }
        }
        return ret;

    }

    // Maps the ascending flag to the direction strings the sort-order list expects.
    private String _getDirection(final boolean asc) {
        if (asc) {
            return "ascending";
        }
        return "descending";
    }

    // Finds the row in <type>_Mungo that holds this asset's value for the named attribute, for
    // example Article_Mungo for type Article. The match is on owner id and attribute id, and the
    // attribute id comes from the attribute manager. Returns an address on that row's "urlvalue"
    // column, or null when the attribute is unknown, no row matches, or a lookup fails; failures
    // are logged.
    private BlobObject.BlobAddress _getMungoUrlAddress(String assettype, Long id, String attributename) {
        BlobObject.BlobAddress ret = null;
        try {
            String tablename = assettype + "_Mungo";
            IAssetTypeManager atm = AssetTypeManagerFactory.getATM(_ics);
            String attributeType = AssetUtil.getAttributeType(_ics, assettype);
            IAttributeManager attributeManager = (IAttributeManager) atm.locateAssetManager(attributeType);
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
                    // The blob id is read from the result's current row, so one address is built
                    // even if several rows match.
                    String blobid = result.getValue("id");
                    ret = new BlobAddressImpl(assettype + "_Mungo", "id", Long.parseLong(blobid), "urlvalue");
                }
            }
        }
        catch (AssetException e) {
            _logger.error(e);
        }
        catch (AssetAccessException e) {
            _logger.error(e);
        }
        catch (NoSuchFieldException e) {
            _logger.error(e);
        }
        return ret;
    }

    // Addresses a row of the MungoBlobs table by id, on "urldata", the same column read as the
    // file name for binary values.
    private BlobObject.BlobAddress _getMungoBlobsBlobAddress(Object blobid) {
        return new BlobAddressImpl("MungoBlobs", "id", blobid, "urldata");
    }

    // Loads the whole asset and copies only the named metadata attributes into assetdata; an asset
    // that fails to load raises AssetAccessException.
    private void _loadBasicAttributes(final MutableAssetData assetdata, final List<String> attributes)
            throws AssetAccessException {
        if (null == attributes || attributes.size() == 0) {
            return;
        }
        AssetId id = assetdata.getAssetId();
        String subtype = AssetUtil.getSubtype(_ics, id);
        IAsset asset = (IAsset) BulkAsset.Load(_ics, assetdata.getAssetId().getId(), null, false,
                assetdata.getAssetId().getType(), 2, 3);
        if (null == asset) {
            throw new AssetAccessException("failed to load asset " + id);
        }
        final AssetData data = _getAssetDataFromAsset(asset, subtype, false, attributes,
                true, false, new ArrayList(), true);
        for (final String attribute : attributes) {
            assetdata.addAttributeData(data.getAttributeData(attribute));
        }
    }

    // Returns early only when no names were given and only immediate values are wanted. With no
    // names but immediateonly false, it still fetches inherited parent attributes. All attribute
    // data from the single-asset result is added to assetdata.
    private void _loadFlexAttributes(final MutableAssetData assetdata, final List<String> attributes,
                                     final boolean immediateonly) throws AssetAccessException {
        if ((null == attributes || attributes.size() == 0) && immediateonly) {
            return;
        }
        AssetId id = assetdata.getAssetId();
        String subtype = AssetUtil.getSubtype(_ics, id);
        IAssetSet assetset = new AssetSet(_ics);
        try {
            assetset.setSingleAsset(id.getType(), "" + id.getId());
        } catch (AssetException e) {
            throw new AssetAccessException(e);
        }
        // Count 0 means no row limit; the empty sort list adds no sort rows.
        final List data = _getAssetsDataFromAssetSet(assetset, id.getType(), subtype, attributes, Collections.emptyList(), 0, 0, immediateonly);
        if (null != data && data.size() > 0) {
            for (final AttributeData d : ((MutableAssetData) data.get(0)).getAttributeData()) {
                assetdata.addAttributeData(d);
            }
        }
    }
}
