/*
 * Turns AssetData records into server asset instances, saves them, and voids assets on delete. On
 * write, getInstances builds one IAsset per record, either created new or loaded. Each instance is
 * filled by _populate, which dispatches on attribute name and type and finishes with
 * populateAssociations. _save then groups the instances by storage type and saves each group
 * through _saveOneAssetType, wrapping tracked types in checkout and checkin. delete first checks
 * referrers for the whole batch, then voids each asset inside the same checkout and checkin
 * pattern. All calls share one ICS and a per-instance cache of type definitions.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.Utilities;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.def.AssetAssociationDef;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AssetTypeDefManagerImpl;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.cs.core.db.PreparedStmt;
import com.ralbevex.cs.core.db.StatementParam;
import com.ralbevex.cs.core.db.Util;
import com.ralbevex.cs.core.webreference.WebReferencesBean;
import com.ralbevex.mda.Dimension;
import com.ralbevex.mda.DimensionableAssetInstance;
import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.gator.common.BaseFlexInstance;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.AssetType;
import com.openmarket.xcelerate.common.AssetRatingValues;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.site.Publication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps one ICS for its whole life and caches type definitions per instance. The constructor is
 * package-private, so instances are made only from within this package.
 */
public class BasicAssetDataWriteStrategy implements AssetDataWriteStrategy {


    /**
     * populatePublist treats this id string specially. It is always removed before sites are
     * re-added, and when it appears in the input it is added directly and ends the loop.
     */
    private static final String ZERO = "0";


    protected static final Log _logger = LogFactory.getLog("com.ralbevex.assetapi");

    /**
     * _populate skips these names when filterNoSetAttributes is true. When it is false only id and
     * fw_uid are skipped, so the other five can then be written from input.
     */
    private static List<String> noSetAttributes = Arrays.asList(new String[]{"id", "createdby", "createddate", "updatedby", "updateddate", "status", "fw_uid"});


    /**
     * Every server call in this class, including checkout, save, SQL and lookups, goes through
     * this one ICS.
     */
    protected ICS _ics;
    /**
     * The key is the type alone, or type_subtype when a subtype exists, so type X with subtype Y
     * is cached as "X_Y". Only successful lookups are stored.
     */
    private Map<String, AssetTypeDef> _assetTypeDefCache = new HashMap<String, AssetTypeDef>();

    BasicAssetDataWriteStrategy(ICS ics) {

        _ics = ics;
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.ralbevex.assetapi.data.AssetDataWriteStrategy#delete(java.util.List)
      */
    @Override
    public void delete(List<AssetId> data) throws AssetAccessException {
        // A null or empty list returns at once with nothing checked or voided.
        if (null == data || data.size() == 0) return;
        // The first pass only reads, and it checks every id before any asset is voided. So a
        // referrer outside the batch aborts the whole delete with nothing changed. A referrer that
        // is itself in data is allowed, which lets assets that refer to each other be deleted
        // together.
        for (AssetId id : data) {
            FTValList emptyList = new FTValList();
            IList allAssetTypes = AssetType.List(_ics, emptyList, null);
            FTValList assetList = new FTValList();
            Hashtable assets = new Hashtable();
            // The lookup map is keyed by id string with the type as value, and assetList comes
            // back in the same shape, id to type.
            assets.put(Long.toString(id.getId()), id.getType());
            int result = Asset.NotifyGetReferringToAssets(_ics, allAssetTypes, assets, assetList);
            // A negative result skips the referrer check for this id rather than failing, and the
            // id is still voided in the second pass.
            if (result < 0)
                continue;
            if (!assetList.isEmpty()) {
                Enumeration referers = assetList.keys();
                while (referers.hasMoreElements()) {
                    String assetid = (String) referers.nextElement();
                    String assettype = assetList.getValString(assetid);
                    // Membership uses equality with the ids in data, so a referrer Page:42 passes
                    // only if data holds an id equal to type Page with id 42.
                    if (!data.contains(new AssetIdImpl(assettype, Long.parseLong(assetid)))) {
                        throw new AssetAccessException("Asset is referenced by " + assettype + ":" + assetid);
                    }
                }
            }
        }
        // The second pass handles one asset at a time, so a failure throws with earlier ids in the
        // list already voided and checked in.
        for (AssetId id : data) {
            boolean tracked = _ics.IsTracked(id.getType());
            IAsset instance = (IAsset) Asset.Load(_ics, Long.valueOf(id.getId()), null, false, id.getType(),
                    Integer.valueOf(2), 1);

            // A loaded instance whose object id differs from the requested id is treated as an
            // asset that does not exist.
            if (!instance.GetObjectId().equals(id.getId())) {
                throw new AssetAccessException("The requested update asset does not exist in Content Server.");
            }

            if (tracked) {
                // _checkOut skips assets that _exist does not find and tolerates errno -10014, so
                // this does not always leave a fresh checkout.
                _checkOut(_ics, id.getType(), Arrays.asList(new IAsset[]{instance}));
            }

            int errno = instance.Void(_ics);

            if (errno < 0) {
                if (tracked) {
                    // Undoing here keeps a failed void from leaving the asset checked out before
                    // the exception propagates.
                    instance.UndoCheckOut(_ics, true);
                }
                throw new AssetAccessException("Error voiding asset " + id + " with errno number is: " + errno);
            } else {
                if (tracked) {
                    _checkin(_ics, id.getType(), Arrays.asList(new IAsset[]{instance}));
                }
            }
        }
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.ralbevex.assetapi.data.AssetDataWriteStrategy#write(java.util.List,
      * com.ralbevex.assetapi.data.AssetDataWriteStrategy.AssetActionType)
      */
    @Override
    public void write(List<AssetData> data, AssetActionType type) throws AssetAccessException {
        // Defaults keepCheckedOut to false, so tracked assets are checked back in after saving.
        write(data, type, false);
    }

    @Override
    public void write(List<AssetData> data, AssetActionType type, boolean keepCheckedOut)
            throws AssetAccessException {
        // Only NEW creates instances. Any other action type loads and updates existing assets.
        boolean insert = AssetActionType.NEW.equals(type);

        List<IAsset> instances = getInstances(data, type, Collections.<String>emptyList(), insert);

        // Instances line up with data by index because getInstances keeps input order. So after
        // the save the id each instance ended up with is written back to its record. For a NEW
        // record given id 0, CreateIAsset received null, and this is where the resulting id
        // reaches the caller.
        _save(instances, insert, keepCheckedOut);
        for (int i = 0; i < data.size(); i++) {
            Long id = instances.get(i).GetObjectId();
            // The type written back is the storage name of the instance's type, not the type
            // string the record came in with.
            data.get(i).setAssetId(new AssetIdImpl(instances.get(i).getAssetType(_ics).getStorageName(), id));
        }
    }

    /**
     * Grouping by storage name lets each type be saved in one _saveOneAssetType call. HashMap
     * iteration gives no fixed order between types, and a failure in one group leaves groups
     * already saved in place.
     */
    protected void _save(List<IAsset> instances, boolean insert, boolean keepCheckedOut) throws AssetAccessException {
        Map<String, List<IAsset>> typed = new HashMap<String, List<IAsset>>();
        for (IAsset asset : instances) {
            String type = asset.getAssetType(_ics).getStorageName();
            List<IAsset> oneType = typed.get(type);
            if (null == oneType) {
                oneType = new ArrayList<IAsset>();
                typed.put(type, oneType);
            }
            oneType.add(asset);
        }
        Set<String> assettypes = typed.keySet();
        for (String assettype : assettypes) {
            _saveOneAssetType(assettype, typed.get(assettype), insert, keepCheckedOut);
        }
    }

    /**
     * Attempts check-in for every asset even after a failure, collecting the ids that failed and
     * throwing once at the end with the errdetail1 variable appended. errno -10012 is not counted
     * as a failure.
     */
    private void _checkin(ICS ics, String assettype, List<IAsset> assetsToSave)
            throws AssetAccessException {
        List<AssetId> failed = new ArrayList<AssetId>();
        int errno = 0;
        for (IAsset asset : assetsToSave) {
            errno = asset.CheckIn(ics, "Saved by Asset API", false);
            if (errno < 0) {
                if (errno == (-10012)) {
                } else {
                    failed.add(new AssetIdImpl(assettype, asset.GetObjectId().longValue()));
                }
            }
        }

        if (failed.size() > 0) {
            throw new AssetAccessException("Error checking in assets: " + failed + ". Error detail " + ics.GetVar("errdetail1"));
        }
    }

    /**
     * Checks out only assets whose id is found in the type's table, so rows not yet stored are
     * skipped. errno -10014 is tolerated and the asset is still recorded. On any other error, the
     * assets this call already checked out are undone and it throws; the asset that failed is not
     * undone. When it returns normally the result is true.
     */
    private boolean _checkOut(ICS ics, String assetType, List<IAsset> assetsToSave)
            throws AssetAccessException {

        boolean ret = true;
        List<IAsset> checkedoutAssets = new ArrayList<IAsset>();
        for (IAsset asset : assetsToSave) {
            int errno = 0;
            if (_exist(ics, assetType, asset.GetObjectId())) {
                errno = Asset.callCheckOut(ics, assetType, asset.GetObjectId(), null);

                if (errno < 0) {
                    if (errno == (-10014)) {
                    } else {
                        for (IAsset checkedout : checkedoutAssets) {
                            checkedout.UndoCheckOut(ics, true);
                        }
                        throw new AssetAccessException("Asset checkout failed for asset  " + assetType + ":" + asset.GetObjectId() + ", with error number "
                                + errno);
                    }

                }
                checkedoutAssets.add(asset);
            }

        }
        return ret;
    }

    /**
     * tracked is false for inserts, so new assets are never checked out or in here. The first
     * element decides the path for the whole list. A ComplexAsset first element sends the batch to
     * one SaveAll call, and anything else is saved one asset at a time.
     */
    private void _saveOneAssetType(String assettype, List<IAsset> iAssets,
                                   boolean insert, boolean keepCheckedOut) throws AssetAccessException {

        boolean tracked = _ics.IsTracked(assettype) && !insert;

        boolean complexAsset = false;
        // An empty list returns before get(0) could fail.
        if (iAssets.size() < 1) return;
        if (iAssets.get(0) instanceof ComplexAsset)
            complexAsset = true;

        if (complexAsset) {
            int errno = 0;
            // A failed checkout throws here, having undone its own checkouts.
            if (tracked) {
                _checkOut(_ics, assettype, iAssets);
            }
            try {
                // If SaveAll throws instead of returning, errno stays 0 and the finally block
                // checks the batch in before the exception propagates.
                errno = Asset.SaveAll(_ics, assettype, iAssets.toArray(new IAsset[iAssets.size()]), false);
            } finally {
                // A negative SaveAll result undoes the checkouts and throws. Otherwise the batch is
                // checked back in, unless the caller asked to keep it checked out.
                if (errno < 0) {
                    if (tracked) {
                        for (IAsset iAsset : iAssets) {
                            iAsset.UndoCheckOut(_ics, true);
                        }
                    }
                    throw new AssetAccessException("Error met whiling saving assets " + iAssets + " and the error number is " + errno);
                } else if (tracked && !keepCheckedOut) {
                    _checkin(_ics, assettype, iAssets);
                }
            }
        } else {
            // Each asset gets its own checkout, save and checkin. So a failure throws after
            // earlier assets in the list are already saved and checked in.
            for (IAsset iAsset : iAssets) {
                int errno = 0;
                int checkouterrno = 0;
                try {
                    if (tracked) {
                        // An asset not found by _exist is saved without a checkout, but
                        // checkouterrno stays 0 for it.
                        if (_exist(_ics, assettype, iAsset.GetObjectId())) {

                            checkouterrno = Asset.callCheckOut(_ics, assettype, iAsset.GetObjectId(), null);

                            if (checkouterrno < 0) {
                                // Resetting -10014 to 0 makes the finally block check this asset
                                // in after a successful save, as for a fresh checkout.
                                if (-10014 == checkouterrno)
                                    checkouterrno = 0;
                                else
                                    throw new AssetAccessException("Error checking out asset " + assettype + ":" + iAsset.GetObjectId() + " with errno " + checkouterrno + ". " + _ics.GetVar("errdetail1"));
                            }
                        }
                    }
                    errno = iAsset.Save(_ics);
                } finally {
                    // If the checkout threw, errno is still 0 and checkouterrno is negative, so
                    // neither undo nor checkin runs and the checkout exception propagates.
                    if (errno < 0) {

                        if (tracked) {
                            iAsset.UndoCheckOut(_ics, true);
                        }
                        throw new AssetAccessException("Asset save failed for asset " + assettype + ":" + iAsset.GetObjectId() + " with errno " + errno + ". " + _ics.GetVar("errdetail1"));
                    } else {
                        // Check-in needs checkouterrno 0, which also holds for assets skipped by
                        // _exist, so CheckIn is called on them as well. A result of -10012 from it
                        // is accepted.
                        if (tracked && checkouterrno == 0 && !keepCheckedOut) {
                            errno = iAsset.CheckIn(_ics, "Saved by Asset API", false);
                            if (errno < 0 && errno != (-10012)) {
                                throw new AssetAccessException("Error checkin asset " + assettype + ":" + iAsset.GetObjectId() + "with error " + errno + ". " + _ics.GetVar("errdetail1"));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds one instance per record in input order. An exception from any record stops the loop,
     * and this method saves nothing.
     */
    protected List<IAsset> getInstances(List<AssetData> data, AssetActionType type,
                                        List<String> ignoreAttributes, boolean insert)
            throws AssetAccessException {
        List<IAsset> ret = new ArrayList<IAsset>();
        for (AssetData d : data) {
            IAsset asset = getInstance(d, type, ignoreAttributes, insert);
            ret.add(asset);
        }
        return ret;
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.ralbevex.assetapi.data.AssetDataWriteStrategy#populateInstance(com
      * .openmarket.xcelerate.interfaces.IAsset,
      * com.ralbevex.assetapi.data.AssetData)
      */
    @Override
    public void populateInstance(IAsset asset, AssetData data) throws AssetAccessException {
        // Delegates with the seven-name filter turned on.
        populateInstance(asset, data, true, true);

    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.ralbevex.assetapi.data.AssetDataWriteStrategy#populateInstance(com
      * .openmarket.xcelerate.interfaces.IAsset,
      * com.ralbevex.assetapi.data.AssetData, boolean, boolean)
      */
    @Override
    public void populateInstance(IAsset asset, AssetData data, boolean filterNoSetAttributes, boolean verifyReferences)
            throws AssetAccessException {
        // Fills the given instance without loading, creating or saving anything.
        _populate(asset, data, filterNoSetAttributes, Collections.EMPTY_LIST);

    }

    /**
     * NEW creates a fresh instance, passing null instead of id 0, and sets status to "PL". Other
     * types load the stored asset, reject it if its id differs, and set status to "ED". _populate
     * then runs with filtering on, so a status in the input never overwrites the value set here.
     */
    protected IAsset getInstance(AssetData data, AssetActionType type, List<String> ignoreAttributes, boolean insert) throws AssetAccessException {
        IAsset ret;

        if (AssetActionType.NEW.equals(type)) {
            AssetId id = data.getAssetId();
            ret = Asset.CreateIAsset(_ics, id.getType(),
                    id.getId() == 0 ? null : Long.valueOf(id.getId()));
            ret.Set("status", "PL");
        } else {
            ret = (IAsset) Asset.Load(_ics, Long.valueOf(data.getAssetId().getId()),
                    null, false, data.getAssetId().getType(),
                    Integer.valueOf(2), 1);

            if (!ret.GetObjectId().equals(data.getAssetId().getId())) {
                throw new AssetAccessException("The requested update asset does not exist in Content Server.");
            }
            ret.Set("status", "ED");
        }
        _populate(ret, data, true, ignoreAttributes);

        return ret;
    }

    /**
     * Walks each attribute of the record's type definition and writes it into the asset through a
     * branch chosen first by name and then by type. If the record has no definition, one is looked
     * up from type and subtype. Associations are written last. An attribute with no AttributeData
     * is left unchanged in most branches, but SegRating and fwtags are reset to empty.
     */
    private void _populate(IAsset asset, AssetData data, boolean filterNoSetAttributes,
                           List<String> ignoreAttributes)
            throws AssetAccessException {
        // now set all the asset fields
        AssetTypeDef adef = data.getAssetTypeDef();
        List<AttributeDef> attributes;
        if (null != adef) {
            attributes = adef.getAttributeDefs();
        } else {
            // The subtype comes from the server for the record's asset id, so the cache key can
            // include it.
            attributes = _getAssetTypeDef(data.getAssetId().getType(), AssetUtil.getSubtype(_ics, data.getAssetId())).getAttributeDefs();
        }
        // isFlex decides both the skip of non-metadata attributes below and whether Relationships
        // gets its own branch.
        boolean isFlex = AssetUtil.isFlexAsset(_ics, data.getAssetId().getType());
        for (AttributeDef def : attributes) {

            String name = def.getName();
            boolean required = def.isDataMandatory();
            // With filtering off only id and fw_uid are skipped. For example, createdby is written
            // from input only when filterNoSetAttributes is false.
            if (!filterNoSetAttributes ?
                    (
                            ("id".equals(name) || "fw_uid".equals(name))) :
                    noSetAttributes.contains(name)
                    ) {
                continue; // ignore attributes that can not be set
            }
            // ignore flex attributes
            if (isFlex && !def.isMetaDataAttribute()) {
                continue;
            }

            // Publist, Dimension or Dimension-parent with no AttributeData in the input goes to
            // the last branch, which leaves it unchanged on the asset.
            if ("Publist".equals(name) && null != data.getAttributeData(name)) {
                populatePublist(asset, data);
            } else if ("Dimension".equals(name) && null != data.getAttributeData(name)) {
                // The asset must be a DimensionableAssetInstance. A null value gives an empty
                // list, which clears the dimensions. A single Dimension becomes a one-element
                // list, and any other value type also yields an empty list.
                DimensionableAssetInstance dimAsset = (DimensionableAssetInstance) asset;
                Object attributeData = data.getAttributeData("Dimension").getData();
                List<Dimension> dimensions = new ArrayList<Dimension>();

                Object dimensionData = null == attributeData ? Collections.emptyList() : attributeData;

                if (dimensionData instanceof Collections || dimensionData instanceof Collection) {
                    dimensions.addAll((Collection<? extends Dimension>) dimensionData);
                } else if (dimensionData instanceof Dimension) {
                    dimensions.add((Dimension) dimensionData);
                }
                dimAsset.setDimensions(dimensions);
            } else if ("Dimension-parent".equals(name) && null != data.getAttributeData(name)) {
                // A null value here sets an empty parent collection, clearing the parents.
                DimensionableAssetInstance dimAsset = (DimensionableAssetInstance) asset;
                Collection<DimensionableAssetInstance.DimensionParentRelationship> parents = (Collection<DimensionableAssetInstance.DimensionParentRelationship>) data.getAttributeData("Dimension-parent").getData();


                dimAsset.setDimensionableAssetParents(null == parents ? Collections.<DimensionableAssetInstance.DimensionParentRelationship>emptyList() : parents);
            } else if ("SegRating".equalsIgnoreCase(name)) {
                // Matched case-insensitively. The built list replaces the asset's ratings as a
                // whole, so a missing or empty input clears them.
                AttributeData aData = data.getAttributeData(name);

                List<AssetRatingValues.AssetRating> arl = new ArrayList<AssetRatingValues.AssetRating>();
                if (null != aData) {
                    List<AttributeData> structureMapping = aData.getDataAsList();
                    if (null != structureMapping) {
                        for (AttributeData mappingData : structureMapping) {
                            // Each element must hold a map with SegId, inRating and outRating
                            // entries, each carrying a String.
                            Map<String, AttributeData> m = (Map<String, AttributeData>) mappingData.getData();
                            String key = (String) m.get("SegId").getData();
                            String in = (String) m.get("inRating").getData();
                            String out = (String) m.get("outRating").getData();
                            // AssetRating is an inner class, so each rating needs an enclosing
                            // AssetRatingValues instance, and a new one is made each time.
                            AssetRatingValues.AssetRating ar = new AssetRatingValues().new AssetRating(key, in, out);
                            arl.add(ar);
                        }
                    }
                }
                ((Asset) asset).setRatings(arl);

            } else if ("fwtags".equalsIgnoreCase(name)) {
                AttributeData tags = data.getAttributeData("fwtags");
                Asset theAsset = (Asset) asset;
                // A list holding one empty string counts as no tags, so [""] clears the tags just
                // as null or [] does.
                if (tags != null && !tags.getDataAsList().isEmpty() && !(tags.getDataAsList().size() == 1 && "".equals(tags.getDataAsList().get(0)))) {
                    theAsset.setTags(tags.getDataAsList());
                } else {
                    theAsset.setTags(Collections.<String>emptyList());
                }
            } else if ("Webreference".equalsIgnoreCase(name)) {
                // populates only xpath based web refs, not pattern based

                AttributeData references = data.getAttributeData("Webreference");

                Asset theAsset = (Asset) asset;
                // When data is present the built list replaces the asset's web references. Entries
                // with a blank template or a nonzero pattern id are dropped, so passing [] clears
                // them.
                if (references != null) {
                    List<WebReferencesBean> beans = new ArrayList<WebReferencesBean>();
                    List<WebReference> apiwebrefs = (List<WebReference>) references.getDataAsList();
                    for (WebReference ref : apiwebrefs) {
                        // The template check runs before the pattern check, so a blank-template
                        // entry is dropped without the debug log.
                        if (StringUtils.isBlank(ref.getTemplate())) {
                            continue;
                        }
                        WebReferencesBean bean = new WebReferencesBean();
                        bean.setAssetid(String.valueOf(data.getAssetId().getId()));
                        bean.setAssettype(data.getAssetId().getType());
                        if (null != ref.getPatternid() && ref.getPatternid() != 0) {
                            _logger.debug("Ignoring the pattern based web references from input.Pattern based URL will be generated in the framework");
                            continue;
                        }
                        bean.setDefault(ref.isDefault());
                        bean.setWebRoot(ref.getWebRoot());
                        bean.setHttpstatus(ref.getHttpStatus());
                        bean.setModifieddate(ref.getModifiedDate());
                        bean.setCreateddate(ref.getCreatedDate());
                        bean.setTemplate(ref.getTemplate());
                        bean.setWrapper(ref.getWrapper());
                        bean.setParams(ref.getParams());
                        bean.setAssetURL(ref.getAssetUrl());
                        bean.setRedirectURL(ref.getRedirectUrl());
                        bean.setDevicegroup(ref.getDeviceGroup());


                        bean.setRedirectWebRoot(ref.getRedirectWebRoot());
                        beans.add(bean);
                    }
                    theAsset.setWebReferences(beans);
                }
            } else if ("flextemplateid".equalsIgnoreCase(name) || "flexgrouptemplateid".equalsIgnoreCase(name)) {
                AttributeData aData = data.getAttributeData(name);
                Object value = null == aData ? null : aData.getData();
                // Absent data or a null value leaves the field unchanged. An AssetId is stored as its
                // numeric id string.
                if (null != value) {
                    asset.Set(name, Long.toString(((AssetId) value).getId()));
                }

            } else if (isFlex && "Relationships".equals(name) && def.isMetaDataAttribute()) {
                // Only flex metadata attributes reach here, and this branch adds relationships
                // from the input.
                _populateRelationShips(data.getAttributeData(name), (BaseFlexInstance) asset);
            } else {
                // Missing AttributeData leaves the field unchanged. A null value sets "" unless
                // the attribute is required, in which case it throws. A non-null value is
                // converted according to its value count.
                AttributeData aData = data.getAttributeData(name);


                if (null != aData)
                {
                    Object value = aData.getData();
                    String sValue = null;
                    if (null != value) {
                        // SINGLE and SINGLEUNIQUE share this path, which converts by attribute
                        // type.
                        if (def.getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLE) || def.getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLEUNIQUE)) {
                            if (def.getType().equals(AttributeTypeEnum.DATE)) {
                                Date d = (Date) value;
                                // Dates are stored as text formatted by Util.formatJdbcDate.
                                sValue = Util.formatJdbcDate(d);
                                asset.Set(name, sValue);
                            } else if (def.getType().equals(AttributeTypeEnum.URL) || def.getType().equals(AttributeTypeEnum.BLOB)) {
                                // The value must be a BlobObject. Its web references are appended
                                // to the asset's existing list, not replacing it, each tagged with
                                // this field name and field index "1". Entries with a nonzero
                                // pattern id are skipped with a warning.
                                BlobObject b = (BlobObject) value;
                                List<WebReference> refs = b.getWebReferences();
                                if (null != refs && refs.size() > 0) {
                                    for (WebReference ref : refs) {
                                        WebReferencesBean bean = new WebReferencesBean();
                                        bean.setAssetid(String.valueOf(data.getAssetId().getId()));
                                        bean.setAssettype(data.getAssetId().getType());
                                        Asset theAsset = (Asset) asset;
                                        if (null != ref.getPatternid() && ref.getPatternid() != 0) {
                                            _logger.warn("Unable to edit auto generated web references");
                                            continue;
                                        }
                                        bean.setDefault(ref.isDefault());
                                        bean.setField(name);
                                        bean.setWebRoot(ref.getWebRoot());
                                        bean.setHttpstatus(ref.getHttpStatus());
                                        bean.setModifieddate(ref.getModifiedDate());
                                        bean.setCreateddate(ref.getCreatedDate());
                                        bean.setTemplate(ref.getTemplate());
                                        bean.setWrapper(ref.getWrapper());
                                        bean.setParams(ref.getParams());
                                        bean.setAssetURL(ref.getAssetUrl());
                                        bean.setRedirectURL(ref.getRedirectUrl());
                                        bean.setDevicegroup(ref.getDeviceGroup());
                                        bean.setFieldIndex("1");


                                        bean.setRedirectWebRoot(ref.getRedirectWebRoot());

                                        theAsset.getWebReferences().add(bean);
                                    }
                                }
                                try {
                                    // With a stream, all bytes become the field value and the
                                    // filename is split into _file and _folder parts. Without a
                                    // stream but with a filename, the field is set to "" and only
                                    // the name parts are written. With neither, nothing changes.
                                    InputStream s = b.getBinaryStream();
                                    if (null != s) {

                                        byte[] bytes = s.readAllBytes();
                                        asset.Set(name, bytes);
                                        asset.Set(name + "_file", Utilities.fileFromSpec(b.getFilename()));
                                        asset.Set(name + "_folder", Utilities.pathFromSpec(b.getFilename()));
                                        s.close();
                                    } else {
                                        if (null != b.getFilename()) {
                                            asset.Set(name, "");
                                            asset.Set(name + "_file", Utilities.fileFromSpec(b.getFilename()));
                                            asset.Set(name + "_folder", Utilities.pathFromSpec(b.getFilename()));
                                        }
                                    }
                                } catch (IOException e) {
                                    throw new AssetAccessException("Error reading binary data for attribute " + name);
                                }
                            } else if (def.getType().equals(AttributeTypeEnum.ASSET)) {
                                // ASSET attributes store the referenced asset's numeric id as a
                                // Long.
                                asset.Set(name, value == null ? null : Long.valueOf(((AssetId) value).getId()));
                            } else {
                                // Every other single-valued type is stored as its toString form.
                                sValue = value.toString();
                                asset.Set(name, sValue);
                            }

                        } else {
                            // Multi-valued fields are joined with commas, with dates formatted
                            // first, and the trailing comma is removed: [a, b] becomes "a,b". An
                            // empty list leaves sValue null, which is set unless the attribute is
                            // required, in which case it throws above.
                            List values = aData.getDataAsList();
                            if (required && (null == values || values.size() == 0)) {
                                throw new AssetAccessException("Field " + name + " is required for AssetType " + data.getAssetId().getType() + " and can not be null");
                            }
                            if (def.getType().equals(AttributeTypeEnum.DATE)) {
                                StringBuilder builder = new StringBuilder();
                                for (Object v : values) {
                                    builder.append(Util.formatJdbcDate((Date) v)).append(",");
                                }

                                if (builder.length() > 0) {
                                    sValue = builder.deleteCharAt(builder.length() - 1).toString();
                                }

                            } else {
                                StringBuilder builder = new StringBuilder();
                                for (Object v : values) {
                                    builder.append(v.toString()).append(",");
                                }

                                if (builder.length() > 0) {
                                    sValue = builder.deleteCharAt(builder.length() - 1).toString();
                                }

                            }
                            asset.Set(name, sValue);
                        }
                    } else {

                        // A null value on a required field throws, so a required attribute can be
                        // cleared only by leaving its AttributeData out.
                        if (required)
                            throw new AssetAccessException("Field " + name + " is required for AssetType " + data.getAssetId().getType() + " and can not be null");
                        else {
                            asset.Set(name, "");
                        }
                    }
                }
            }
        }
        // Runs for every record after all attributes, whichever branches were taken.
        populateAssociations(asset, data);

    }

    /**
     * Each list element is a struct map, and an entry missing confidence, asset or relid is
     * skipped. For example, relid 7, asset Media:42 and confidence 0.5 give addRelationship("7",
     * "Media", "42", 0.5). This method removes nothing before adding.
     */
    private void _populateRelationShips(AttributeData attributeData, BaseFlexInstance baseFlexInstance) {
        if (null == attributeData) return;
        List<AttributeData> data = (List<AttributeData>) attributeData.getData();
        for (AttributeData d : data) {
            Map<String, AttributeData> structDatas = (Map<String, AttributeData>) d.getData();
            AttributeData confidence = structDatas.get("confidence");
            if (null == confidence) continue;
            Double c = (Double) confidence.getData();
            AttributeData asset = structDatas.get("asset");
            if (null == asset) continue;
            AssetId a = (AssetId) asset.getData();
            AttributeData relid = structDatas.get("relid");
            if (null == relid) continue;
            AssetId r = (AssetId) relid.getData();

            baseFlexInstance.addRelationship(Long.toString(r.getId()), a.getType(), Long.toString(a.getId()), c);
        }
    }

    /**
     * For each association in the definition, clears the asset's children under that name and
     * re-adds them from the record in list order. Ranks start at 1, so [A, B] gives A rank 1 and B
     * rank 2. An empty list leaves the association empty.
     */
    private void populateAssociations(IAsset asset, AssetData data) throws AssetAccessException {
        AssetTypeDef def = data.getAssetTypeDef();
        // The same fallback as _populate, for data that carries no type definition.
        if (null == def) {
            def = _getAssetTypeDef(data.getAssetId().getType(), AssetUtil.getSubtype(_ics, data.getAssetId()));
        }
        List<AssetAssociationDef> assocDefs = def.getAssociations();

        if (null != assocDefs) {
            for (AssetAssociationDef adef : assocDefs) {
                List<AssetId> ids = data.getAssociatedAssets(adef.getName());
                int rank = 1;
                asset.clearChildren(_ics, adef.getName());
                for (AssetId id : ids) {
                    asset.addChild(_ics, id.getType(), id.getId(), adef.getName(), rank++);
                }
            }
        }
    }

    /**
     * First removes "0" and every site the asset is listed under, resolving each site name to an
     * id through Publication.List. A name with no match, or without an id field, is left in place.
     * Then each input entry is added. "0" is added directly and stops the loop, and every other
     * entry is looked up as a site name.
     */
    private void populatePublist(IAsset asset, AssetData data) throws AssetAccessException {
        String[] siteNames = asset.getSiteNames(_ics);
        if (null != siteNames && siteNames.length > 0) {
            asset.RemoveSite(_ics, ZERO);
            for (String pubname : siteNames) {
                FTValList where = new FTValList();
                where.setValString("name", pubname);
                IList pubs = Publication.List(_ics, where, null);
                if (pubs != null && pubs.hasData()) {
                    try {
                        asset.RemoveSite(_ics, pubs.getValue("id"));
                    } catch (NoSuchFieldException e) {
                    }
                }
            }
        }
        List<String> pubids = (List<String>) data.getAttributeData("Publist").getData();
        for (String pubid : pubids) {
            if (ZERO.equals(pubid)) {
                asset.AddSite(
                        _ics, ZERO);
                break;
            } else {
                Publication p = Publication.Load(_ics, "name", pubid);
                if (null == p) {
                    // An unknown site name throws after earlier entries were already added and the
                    // old sites removed.
                    throw new AssetAccessException("Can not find site named " + pubid + " in Content Server");
                }
                asset.AddSite(_ics, p.Get("id"));
            }
        }

    }

    private void populateDimension(IAsset asset, AssetData data) {
        DimensionableAssetInstance dimAsset = (DimensionableAssetInstance) asset;
        Collection<DimensionableAssetInstance.DimensionParentRelationship> parents = (Collection<DimensionableAssetInstance.DimensionParentRelationship>) data.getAttributeData("Dimension-parent").getData();
        Collection<Dimension> dimensions = (Collection<Dimension>) data.getAttributeData("Dimension");

        dimAsset.setDimensionableAssetParents(parents);
        dimAsset.setDimensions(dimensions);
    }


    /**
     * Returns null when no definition is found, after logging an error. A null result is not
     * cached, so each later call repeats the lookup.
     */
    protected AssetTypeDef _getAssetTypeDef(String assettype, String subtype) throws AssetAccessException {
        String key = assettype;
        if (null != subtype) key = key + "_" + subtype;
        AssetTypeDef ret = _assetTypeDefCache.get(key);
        if (null == ret) {
            AssetTypeDefManager atdm = new AssetTypeDefManagerImpl(_ics);
            ret = atdm.findByName(assettype, subtype);
            if (null != ret) {
                _assetTypeDefCache.put(key, ret);

            } else {
                _logger.error("can not find AssetTypeDef for asset type " + assettype + " and subtype " + subtype);
            }
        }
        return ret;
    }

    /**
     * Returns true when a row with this id exists in the table named by the asset type. The type
     * is placed into the SQL text and listed with the statement, and the id is bound as a
     * parameter. A null or empty result counts as not existing.
     */
    private static boolean _exist(ICS ics, String sAssetType, Long id) {
        boolean ret = false;
        String query = "select id from " + sAssetType + " where id=?";
        PreparedStmt ps = new PreparedStmt(query,
                Arrays.asList(new String[]{sAssetType}));
        ps.setElement(0, sAssetType, "id");

        StatementParam param = ps.newParam();
        param.setLong(0, id);

        IList results = ics.SQL(ps, param, true);
        if (null != results && results.hasData()) {
            ret = true;
        }
        return ret;
    }

}
