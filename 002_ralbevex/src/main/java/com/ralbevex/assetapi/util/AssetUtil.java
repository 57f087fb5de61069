/*
 * Static helpers over an ICS context that classify asset types, look up subtypes and flex
 * attribute definitions, filter assets by site, resolve document base directories, list ACLs,
 * build descriptor and rating ruleset XML, count query matches and keep track of cache tags to
 * flush. isComplexAsset loads the AssetType record and compares its logic class name. The flex
 * checks (isFlexAsset, isFlexAttribute, isFlexParentDef, isFlexDef, isFlexFilter) each call it
 * first and then test the class of the manager returned by the asset type manager. Shared state
 * lives in the static attribute definition cache field, the named docbase cache, the lazily set
 * atm field and a tag set stored on the ICS object. The rating helpers work as a pair:
 * getRatingInformation decodes an asset's ruleset encoding into per-segment maps, and saveRatings
 * passes maps of the same shape through generateRatingXMLMap and stores the resulting XML and
 * RulesetMap on the asset.
 */
package com.ralbevex.assetapi.util;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Cache.LinkedCache;
import COM.FutureTense.Cache.LinkedCacheProvider;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.ISyncHash;
import COM.FutureTense.Interfaces.Utilities;
import COM.FutureTense.Util.ftMessage;
import COM.FutureTense.Util.ftTimedHashtable;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.data.AssetData;
import com.ralbevex.assetapi.data.AssetDataManager;
import com.ralbevex.assetapi.data.AssetDataManagerImpl;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.AttributeData;
import com.ralbevex.assetapi.data.AttributeDataImpl;
import com.ralbevex.assetapi.def.AssetAssociationDef;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AssetTypeDefManagerImpl;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.query.Condition;
import com.ralbevex.assetapi.query.ConditionFactory;
import com.ralbevex.assetapi.query.ConditionParser;
import com.ralbevex.assetapi.query.OpTypeEnum;
import com.ralbevex.assetapi.query.Query;
import com.ralbevex.assetapi.query.QueryProperties;
import com.ralbevex.assetapi.query.SimpleQuery;
import com.ralbevex.cache.CacheRegionConfig;
import com.ralbevex.cache.CacheRegionConfigImpl;
import com.ralbevex.cs.core.db.PreparedStmt;
import com.ralbevex.cs.core.db.StatementParam;
import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.assetframework.interfaces.AssetTypeManagerFactory;
import com.openmarket.assetframework.interfaces.IAssetManager;
import com.openmarket.assetframework.interfaces.IAssetTypeManager;
import com.openmarket.basic.common.SingleStringList;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IListBasic;
import com.openmarket.basic.interfaces.IQueryList;
import com.openmarket.basic.interfaces.QueryListFactory;
import com.openmarket.framework.interfaces.IAbstractBase;
import com.openmarket.gator.attributes.AttributeInstance;
import com.openmarket.gator.attributes.AttributeManager;
import com.openmarket.gator.common.BaseFlexDefManager;
import com.openmarket.gator.common.BaseFlexInstance;
import com.openmarket.gator.common.BaseFlexManager;
import com.openmarket.gator.flexassets.FlexAssetManager;
import com.openmarket.gator.flexfilters.FlexFilterManager;
import com.openmarket.gator.flexgroups.FlexGroupManager;
import com.openmarket.gator.flexgrouptemplates.FlexGroupTemplateManager;
import com.openmarket.gator.flextemplates.FlexTemplateManager;
import com.openmarket.gator.interfaces.FlexTypeManagerFactory;
import com.openmarket.gator.interfaces.IFlexAssetTypeManager;
import com.openmarket.gator.interfaces.IRelationshipManager;
import com.openmarket.gator.interfaces.ITemplateAssetManager;
import com.openmarket.gator.interfaces.RepresentationException;
import com.openmarket.gator.nvobject.NVObject;
import com.openmarket.gator.page.PageDefinitionManager;
import com.openmarket.visitor.interfaces.IRule;
import com.openmarket.visitor.interfaces.IRuleSetDef;
import com.openmarket.visitor.interfaces.RuleFactory;
import com.openmarket.visitor.interfaces.RuleSetDefFactory;
import com.openmarket.visitor.interfaces.RulesetMap;
import com.openmarket.visitor.interfaces.SubString;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.AssetType;
import com.openmarket.xcelerate.asset.AttributeDefImpl;
import com.openmarket.xcelerate.asset.ProxyAssetType;
import com.openmarket.xcelerate.asset.SearchObject;
import com.openmarket.xcelerate.publish.AssetPublishList;
import com.openmarket.xcelerate.util.XcelProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Some utilities for the API.
 */
public final class AssetUtil {

    /**
     * Every member is static, so no instance is ever needed.
     */
    private AssetUtil() {
        // private because this is a utility class
    }

    /**
     * Column name read by getSubtype and bound as the second column in getTemplateId's subtype
     * lookup.
     */
    private static final String SUBTYPE = "subtype";
    /**
     * Attribute and column name used for locale names, complete attribute names and template
     * names.
     */
    private static final String NAMEFIELD = "name";
    /**
     * Table name given to the prepared statements in getTemplateId.
     */
    private static final String TEMPLATE = "Template";

    /**
     * getSelectSQL prefix that filterAssetsForSite completes with a parenthesised, comma separated
     * id list; rows whose pubid is 0 also match alongside the requested site.
     */
    private static String _publicationSQL = "select * from AssetPublication"
        + " where (pubid=? OR pubid=0) AND assetid in";

    private static Log _logger = LogFactory.getLog("com.ralbevex.assetapi");

    /**
     * A defdir value that begins with this prefix holds a property reference that getDocBase
     * replaces with the property's value.
     */
    private static final String sPrefix = "$(CS.Property.";
    /**
     * Length of the prefix (14), used to cut the property name out of the defdir value.
     */
    private static final int nPrefix = sPrefix.length();
    private static final String FLEX_ASSETTYPE_TABLE = "FlexAssetTypes";
    private static final String FLEX_GROUPTYPE_TABLE = "FlexGroupTypes";
    private static final String ASSETID = "assetid";
    private static final String ENCODING = "encoding";
    private static final String ADVCOLTYPE = "ADVCOLTYPE";
    private static final String ASSETLOCAL = "assetlocal";
    private static final String SYSTEMINFOTABLE = "SystemInfo";
    private static final String ASSET_PUBLICATION = "AssetPublication";
    /**
     * Logic class name compared case-insensitively by isComplexAsset against the type's logic
     * column.
     */
    private static final String COMPLEXASSETLOGIC = "com.openmarket.assetframework.complexasset.Complexasset";
    /**
     * Logic class name compared case-insensitively by isAMAsset.
     */
    private static final String AMASSETLOGIC = "com.openmarket.assetmaker.asset.AMAsset";

    public static final String ACLSelectSQL = "SELECT * from SystemACL";
    /**
     * The fragments below are concatenated by getDescriptorXML; those ending in "=" expect a
     * QUOTE-wrapped value after them, while YES and NO already carry their own quotes.
     */
    public static final String ASSET_START = "<ASSET";
    public static final String ASSET_END = "</ASSET>";
    public static final String NAME = "NAME=";
    public static final String DESCRIPTION = "DESCRIPTION=";
    public static final String MARKERTEXT = "MARKERTEXT=\"*\"";
    public static final String PROCESSOR = "PROCESSOR=\"4.0\"";
    public static final String DEFDIR = "DEFDIR=";
    public static final String PROPERTIES_START = "<PROPERTIES>";
    public static final String PROPERTIES_END = "</PROPERTIES>";
    public static final String PROPERTY_START = "<PROPERTY";
    public static final String PROPERTY_END = "</PROPERTY>";
    public static final String STORAGE_START = "<STORAGE";
    public static final String INPUTFORM_START = "<INPUTFORM";
    public static final String SPACE = " ";
    public static final String TYPE = "TYPE=";
    public static final String LENGTH = "LENGTH=";
    public static final String WIDTH = "WIDTH=\"48\"";
    public static final String REQUIREDYES = "REQUIRED=\"YES\"";
    public static final String YES = "\"YES\"";
    public static final String NO = "\"NO\"";
    public static final String CLOSE = ">";
    public static final String CLOSEWITH = "/>";
    public static final String ENDOFLINE = "\n";
    public static final String QUOTE = "\"";
    public static final String PLURAL = "PLURAL=";
    public static final String UNNAMEDASSOCIATION = "UNNAMEDASSOCIATIONS=\"yes\"";
    public static final String LINKTEXT = "LINKTEXT=\"File\" ";
    /**
     * The FAKE_ fragments open an INPUTFORM element and end with a space so REQUIRED or LINKTEXT
     * can follow before CLOSEWITH.
     */
    public static final String FAKE_INPUT = "<INPUTFORM TYPE=\"TEXT\" WIDTH=\"48\" ";
    public static final String FAKE_UPLOAD = "<INPUTFORM TYPE=\"UPLOAD\" WIDTH=\"48\" ";
    public static final String FAKE_TEXTAREA = "<INPUTFORM TYPE=\"TEXTAREA\" COLS=\"48\" ROWS=\"24\" ";

    /**
     *	@return true if the asset type is a complexasset, otherwise false
     *	@exception can be thrown if the asset type information can not be retrieved
     */
    public static boolean isComplexAsset(ICS ics, String assettype) throws AssetAccessException {
        // Load yields null for an unknown type; that becomes an AssetAccessException, so every
        // flex check built on this method throws for unknown types instead of returning false.
        AssetType type = AssetType.Load(ics, assettype);
        if (null == type) {
            throw new AssetAccessException("asset type " + assettype
                + " can not be found in Content Server");
        }

        String logic = type.Get("logic");

        // A null logic value compares unequal, so a type with no logic column is not complex.
        return COMPLEXASSETLOGIC.equalsIgnoreCase(logic);

    }

    /**
     * Checks if the given asset is a proxy asset or not
     * 
     * @param ics
     * @param sAssetType
     * @return
     * @throws AssetAccessException
     */
    public static boolean isProxyAssetType(final ICS ics, final String sAssetType) throws AssetAccessException {
        AssetType type = AssetType.Load(ics, sAssetType);
        if (null == type) {
            throw new AssetAccessException("asset type " + sAssetType
                + " can not be found in Content Server");
        }
        String logic = type.Get("logic");
        // Compares with the ProxyAssetType class name at run time, so the check follows that
        // class's actual name.
        return ProxyAssetType.class.getName().equalsIgnoreCase(logic);
    }

    /**
     *  Retrieves asset type and asset logic info for all of the asset types in types.<br/>
     * 
     *	Acceptable values for chunkSize are :
     *      - 0 or less  get all in one               
     *      - 1  get one at a time
     *     another number to get that many at a time
     * @param ics
     * @param types
     * @param chunkSize
     * @return  a map containing assettype to asset logic information
     * @throws AssetException
     */
    public static Map<String, String> getAssetLogicInfo(final ICS ics, final List<String> types,
        int chunkSize) throws AssetException {

        // Splits the type list into chunks and issues one query per chunk; each query adds its
        // rows to the shared result map.
        Map<String, String> result = new HashMap<String, String>();
        if (chunkSize <= 0) {
            // A non-positive chunk size means a single query for the whole list.
            chunkSize = Integer.MAX_VALUE;
        }
        int typeCount = types.size();
        // Clamps the chunk to the list size, so an empty list yields chunkSize 0, which is
        // harmless only because the loop below does not run.
        chunkSize = (typeCount > chunkSize) ? chunkSize : typeCount;

        // this loop will ONLY work IF chunkSize > 0.
        int start = 0;
        // First exclusive end index; with 5 types and chunkSize 2 the ranges are [0,2), [2,4) and
        // [4,5), three queries in all.
        int stop = (typeCount > chunkSize) ? chunkSize : typeCount;
        // An empty list issues no query.
        while (start < typeCount) {
            // Types absent from the AssetType table simply get no entry in the map.
            retrieveAssetLogic(ics, types, start, stop, result);
            start += chunkSize;
            if (stop < typeCount) {
                // Advances the end by one chunk but never past the list size, so the last range
                // can be shorter.
                stop = ((stop + chunkSize) < typeCount) ? (stop + chunkSize) : typeCount;
            }
        }
        return result;
    }

    /**
     * <p>
     * Retrieves the asset types logic information from the database for a range of asset types.  Starts at
     * types[start] and stops before types[stop].
     * </p>
     * @param ics
     * @param types
     * @param start the first asset type to get the assetlogic for
     * @param stop the asset type past the last asset type to get the assetlogic for (exclusive)
     * @param result
     */
    private static void retrieveAssetLogic(final ICS ics, final List<String> types, final int start,
        final int stop, final Map<String, String> result) throws AssetException {
        // Builds an IN list of quoted literals from types[start] up to but not including
        // types[stop]; callers always pass start < stop.
        StringBuilder sql = new StringBuilder();

        sql.append("select assettype, logic from AssetType ");
        sql.append("where assettype in (");
        for (int i = start; i < stop; i++) {
            if (i > start) {
                sql.append(",");
            }
            // having single quotes is very important.
            sql.append("'").append(StringUtils.replace(types.get(i), "'", "''")).append("'");
        }
        sql.append(")");

        StringBuffer sqlError = new StringBuffer();
        // A null result means the query failed; the error text gathered in sqlError and the ICS
        // errno go into the exception message.
        IList resultSet = ics.SQL("AssetType", sql.toString(), null, -1, true, sqlError);
        if (resultSet == null) {
            int sqlErrorNo = ics.GetErrno();
            throw new AssetException("SQL statement failed " + sqlErrorNo + ":" + sqlError);

        }
        try {
            // Rows are visited from the first onward until moveToRow reports no further row; a
            // type listed twice in the result overwrites its earlier entry.
            for (int i = 0; resultSet.moveToRow(3, i + 1); i += 1) {
                result.put(resultSet.getValue("assettype"), resultSet.getValue("logic"));
            }
        } catch (NoSuchFieldException e) {
            // The errno is set before throwing so callers that inspect GetErrno also see the
            // failure.
            ics.SetErrno(-12001);
            throw new AssetException(e.getMessage());
        }
    }

    /**
     * @return true if the asset type exists, otherwise false
     */
    public static boolean isAssetType(final ICS ics, final String assettype) {
        AssetType type = AssetType.Load(ics, assettype);
        // Unlike the other checks this never throws; an unknown type just gives false.
        return null != type;
    }

    /**
     *	@return true if the asset type is AMAsset, otherwise return false
     *	@exception can be thrown if the asset type information can not be retrieved
     */
    public static boolean isAMAsset(final ICS ics, final String assettype) throws AssetAccessException {
        // An unknown type throws rather than returning false.
        AssetType type = AssetType.Load(ics, assettype);
        if (null == type) {
            throw new AssetAccessException("type " + assettype + " not found");
        }

        String logic = type.Get("logic");

        return AMASSETLOGIC.equalsIgnoreCase(logic);
    }

    /**
     *	@return attribute asset name, null if the asset is not a complex asset
     */
    public static String getAttributeType(final ICS ics, final String assettype) throws AssetAccessException {

        // Page is answered directly as PageAttribute without any lookup; other types need to be
        // complex and have a BaseFlexManager to produce a name, otherwise null is returned.
        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);
        String attributetype = null;

        if ("Page".equals(assettype)) {

            attributetype = "PageAttribute";

        } else {

            try {

                // Throws AssetAccessException for an unknown type, which passes through the catch
                // below unchanged.
                if (isComplexAsset(ics, assettype)) {

                    IAssetManager manager = atm.locateAssetManager(assettype);

                    if (null != manager && manager instanceof BaseFlexManager) {

                        BaseFlexManager mgr = (BaseFlexManager) manager;

                        attributetype = mgr.getAttributeAssetType();
                    }
                }
            } catch (AssetException e) {
                // Failures to locate the manager are rewrapped so callers deal with one exception
                // type.
                throw new AssetAccessException(e);
            }
        }

        return attributetype;
    }

    /**
     *	@return true if the asset type is flex asset type, otherwise false
     *	@exception can be thrown if the asset type information can not be retrieved or any other exception
     */
    public static boolean isFlexAsset(final ICS ics, final String assettype) throws AssetAccessException {

        // True only when the type is complex and its manager is a BaseFlexManager; unknown types
        // throw from isComplexAsset.
        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

        boolean ret = false;
        try {
            if (isComplexAsset(ics, assettype)) {

                IAssetManager manager = atm.locateAssetManager(assettype);
                if (null != manager && manager instanceof BaseFlexManager) {

                    ret = true;
                }
            }
        } catch (AssetException e) {
            throw new AssetAccessException(e);
        }

        return ret;
    }

    /**
     * For flex assets only.<br/>
     * 
     * @returns true if the asset type is an attribute asset type, i.e. PageAttribute, otherwise false
     * @throws AssetAccessException
     */
    public static boolean isFlexAttribute(final ICS ics, final String assettype) throws AssetAccessException {

        // Same pattern as isFlexAsset, but the manager must be an AttributeManager.
        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

        boolean ret = false;
        try {
            if (isComplexAsset(ics, assettype)) {

                IAssetManager manager = atm.locateAssetManager(assettype);
                if (null != manager && manager instanceof AttributeManager) {

                    ret = true;
                }
            }
        } catch (AssetException e) {
            throw new AssetAccessException(e);
        }

        return ret;
    }

    /**
     *	@return true if the asset type is a FlexParentDef, otherwise false
     *	@exception can be thrown if the asset type information can not be retrieved
     */
    public static boolean isFlexParentDef(final ICS ics, final String assettype)
        throws AssetAccessException {

        // Same pattern as isFlexAsset, but the manager must be a FlexGroupTemplateManager.
        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

        boolean ret = false;
        try {
            if (isComplexAsset(ics, assettype)) {

                IAssetManager manager = atm.locateAssetManager(assettype);
                if (null != manager && manager instanceof FlexGroupTemplateManager) {

                    ret = true;
                }
            }
        } catch (AssetException e) {
            throw new AssetAccessException(e);
        }

        return ret;

    }

    /**
     *	@return true if the asset type is a FlexDef, otherwise false 
     */
    public static boolean isFlexDef(final ICS ics, final String assettype) throws AssetAccessException {

        // Same pattern as isFlexAsset, but the manager must be a FlexTemplateManager.
        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

        boolean ret = false;
        try {
            if (isComplexAsset(ics, assettype)) {

                IAssetManager manager = atm.locateAssetManager(assettype);
                if (null != manager && manager instanceof FlexTemplateManager) {

                    ret = true;
                }
            }
        } catch (AssetException e) {
            throw new AssetAccessException(e);
        }

        return ret;
    }

    /**
     * Checks if the given assettype is a flexfilter or not
     * 
     * @param ics
     * @param assettype
     * @return
     * @throws AssetAccessException
     */
    public static boolean isFlexFilter(final ICS ics, final String assettype)
        throws AssetAccessException {

        // Same pattern as isFlexAsset, but the manager must be a FlexFilterManager.
        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

        boolean ret = false;
        try {
            if (isComplexAsset(ics, assettype)) {

                IAssetManager manager = atm.locateAssetManager(assettype);
                if (null != manager && manager instanceof FlexFilterManager) {

                    ret = true;
                }
            }
        } catch (AssetException e) {
            throw new AssetAccessException(e);
        }

        return ret;
    }

    /**
     * Returns the non-blank family member types from the family list, in the fixed column order
     * given below; a type with no family data gives an empty array.
     */
    public static String[] getFlexFamilyTypes(final ICS ics, final String type) {

        List<String> types = null;

        IFlexAssetTypeManager iftm = FlexTypeManagerFactory.getFlexAssetTypeManager(ics);
        try {
            // Values are read from the list's current row without moving it, so only that row is
            // used.
            IList result = iftm.listFamilyFor(type);
            if (result != null && result.hasData()) {
                types = new ArrayList<String>();
                String fields[] = { "assettype", "assetgroup", "assettemplate",
                    "assetparentdef", "assetfilter", "assetattr" };
                for (String field : fields) {
                    String value = result.getValue(field);
                    if (Utilities.goodString(value)) {
                        types.add(value);
                    }
                }

            }
        } catch (Exception e) {

            // Any failure, checked or not, surfaces as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }

        // if not flex type or doesn't have any other types...
        if (types == null) {
            return new String[0];
        }
        return types.toArray(new String[0]);

    }

    /**
     *	@return the parent (group) asset type of a flex asset type, the asset type itself 
     *	if it has no group type, or null if the asset type is not a flex asset type
     *	@exception can be thrown if the asset type information can not be retrieved
     */
    public static String getParentAssetType(final ICS ics, final String assettype)
        throws AssetAccessException {

        // Non-flex types give null, so a null result separates non-flex types from flex types
        // without a group type.
        if (isFlexAsset(ics, assettype)) {

            IFlexAssetTypeManager iftm = FlexTypeManagerFactory.getFlexAssetTypeManager(ics);

            try {
                String ret = iftm.getGroupType(assettype);

                // A flex type with no group type is its own parent.
                return null == ret ? assettype : ret;
            } catch (AssetException e) {
                throw new AssetAccessException(e);
            }

        }

        return null;
    }

    /**
     *	@return list of asset ids for ADVCols that can be recommended locally
     *	@exception can be thrown if the ADVCols information can not be retrieved
     */
    public static List<AssetId> getAssetLocalRecommendations(final ICS ics, final Long pubid)
        throws AssetAccessException {

        // Collects the AdvCols assets whose ruleset encoding marks them as assetlocal, in the
        // order the manager lists them.
        List<AssetId> ret = new ArrayList<AssetId>();

        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);
        IQueryList lists;

        try {

            // The manager for AdvCols is cast directly, so a manager of another kind raises
            // ClassCastException, which is not caught here.
            IRelationshipManager manager = (IRelationshipManager) atm.locateAssetManager("AdvCols");

            IQueryList assets = null;
            // Without a pubid no asset query is built and null is passed on to getRulesetEncoding.
            if (null != pubid) {
                assets = manager.getAssetQueryList(pubid.toString());
            }

            lists = manager.getRulesetEncoding(assets);

            if (null != lists) {

                IListBasic l = lists.getResults();
                if (null != l && l.hasData()) {
                    for (int i = 0; i < l.numRows(); i++) {

                        // List rows are numbered from 1, hence i + 1.
                        l.moveTo(i + 1);

                        String assetid = l.getValue("assetid");
                        String encoding = l.getValue("encoding");

                        NVObject nvobj = new NVObject();
                        // The encoding is a name/value string, and its ADVCOLTYPE entry decides
                        // whether the asset is kept.
                        nvobj.setFromString(encoding);

                        String reltype = nvobj.getValue(ADVCOLTYPE);

                        // Exact, case-sensitive match against assetlocal; a non-numeric assetid
                        // makes Long.parseLong throw NumberFormatException, which is not caught.
                        if (ASSETLOCAL.equals(reltype)) {
                            ret.add(new AssetIdImpl("AdvCols", Long.parseLong(assetid)));
                        }
                    }
                }
            }
        } catch (AssetException e) {
            throw new AssetAccessException(e);
        } catch (NoSuchFieldException e) {
            throw new AssetAccessException(e);
        } catch (RepresentationException e) {
            throw new AssetAccessException(e);
        }

        return ret;
    }

    /**
     * Method to get Subtype Asset ID (corresponding Definition ID) for FlexAssets and Page
     *
     * @param ics ICS context
     * @param assetid Asset ID of the Flex Asset or Page
     * @return String subtypeid or null if not found
     * @throws AssetAccessException
     */
    public static String getSubtypeId(final ICS ics, final AssetId assetid) throws AssetAccessException {
        // Reads the definition id column straight from the asset type's table: flextemplateid for
        // flex asset and Page types, flexgrouptemplateid for other flex types; any other type
        // gives null without a query.
        String subtype = null;
        String type = assetid.getType();

        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

        String idfield = null;
        try {

            StringBuilder selectQueryB = new StringBuilder();
            IAssetManager manager;
            // The manager is located only after isFlexAsset succeeds, so non-flex types never
            // reach locateAssetManager.
            if (isFlexAsset(ics, type) && null != (manager = atm.locateAssetManager(type))) {
                if (manager instanceof FlexAssetManager) {
                    idfield = "flextemplateid";
                } else {
                    idfield = "flexgrouptemplateid";
                }
            } else if ("Page".equalsIgnoreCase(type)) {
                idfield = "flextemplateid";
            }

            if (idfield != null) {

                selectQueryB.append("select ")
                    .append(idfield).append(" from ")
                    .append(assetid.getType())
                    .append(" where id=?");

                // The asset type is both the table name in the SQL and the table the statement
                // declares.
                PreparedStmt stmt = new PreparedStmt(selectQueryB.toString(), Collections
                    .singletonList(assetid.getType()));
                // Types parameter 0 after the id column of that table so the long id binds
                // correctly.
                stmt.setElement(0, assetid.getType(), "id");
                StatementParam param = stmt.newParam();
                param.setLong(0, assetid.getId());
                IList results = ics.SQL(stmt, param, true);
                if (null != results && results.hasData()) {
                    // Only the first row is read; a missing row leaves the result null.
                    results.moveTo(1);
                    subtype = results.getValue(idfield);
                }

            }
        } catch (AssetException e) {
            throw new AssetAccessException(e);
        } catch (NoSuchFieldException e) {
            throw new AssetAccessException(e);
        }

        return subtype;
    }

    /**
     *	@return asset subtype, or null if the asset has none
     *	@exception can be thrown if the subtype information can not be retrieved
     */
    public static String getSubtype(final ICS ics, final AssetId assetid) throws AssetAccessException {

        // Flex and Page assets ask their manager for the subtype; other types read the subtype
        // column of their own table, and proxy types skip that query.
        String subtype = null;
        String type = assetid.getType();
        long id = assetid.getId();

        boolean isFlex;

        isFlex = isFlexAsset(ics, type);
        if (isFlex) {
            IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

            try {
                if (isFlexAsset(ics, type)) {

                    IAssetManager manager = atm.locateAssetManager(type);
                    if (null != manager) {
                        subtype = manager.getSubtypeOfAsset(String.valueOf(id));
                    }
                }

            } catch (AssetException e) {
                throw new AssetAccessException(e);
            }

        } else if ("Page".equalsIgnoreCase(type)) {

            IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

            try {
                IAssetManager manager = atm.locateAssetManager(type);
                if (null != manager) {
                    subtype = manager.getSubtypeOfAsset(String.valueOf(id));
                }
            } catch (AssetException e) {
                throw new AssetAccessException(e);
            }

        } else {

            // proxy asset types have no subtype
            if (isProxyAssetType(ics, assetid.getType())) {
                return null;
            }

            String colName = SUBTYPE;
            // The table name is the asset type itself; only the id is bound as a parameter.
            String query = "SELECT " + colName + " FROM " + assetid.getType() + " WHERE ID = ?";

            PreparedStmt pStmt = new PreparedStmt(query, Arrays.asList(new String[] { assetid
                .getType() }));

            // Types parameter 0 after the table's id column so the long binds as that column's
            // type.
            pStmt.setElement(0, assetid.getType(), "id");

            StatementParam param = pStmt.newParam();
            param.setLong(0, assetid.getId());

            IList result = ics.SQL(pStmt, param, true);

            if (null != result && result.hasData()) {
                result.moveTo(1);
                try {
                    subtype = result.getValue(colName);
                    // An empty column value is reported as null, so callers see a single "no
                    // subtype" value.
                    subtype = StringUtils.isEmpty(subtype) ? null : subtype;

                } catch (NoSuchFieldException e) {
                    throw new AssetAccessException(e);
                }
            }

        }

        return subtype;
    }

    /**
     *	@return all subtypes definitions for the given asset type
     *	@exception can be thrown if the asset type id can not be retrieved
     */
    public static List<String> getSubtypes(final ICS ics, final String assettype, final String site)
        throws AssetAccessException {

        // Lists subtype names legal in the given site for flex and Page types; any other type
        // gives an empty list.
        List<String> rets = new ArrayList<String>();

        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

        try {

            IAssetManager manager;
            if (isFlexAsset(ics, assettype) && null != (manager = atm.locateAssetManager(assettype))) {

                IList subtypes = manager.getLegalSubtypes(site);
                if (null != subtypes && subtypes.hasData()) {
                    // List rows are numbered from 1 up to numRows inclusive.
                    for (int i = 1; i <= subtypes.numRows(); i++) {
                        subtypes.moveTo(i);
                        String subtype = subtypes.getValue("subtype");

                        rets.add(subtype);

                    }
                }

            } else if ("Page".equalsIgnoreCase(assettype)) {

                manager = atm.locateAssetManager(assettype);

                if (manager != null) {

                    IList subtypes = manager.getLegalSubtypes(site);
                    if (null != subtypes && subtypes.hasData()) {
                        for (int i = 1; i <= subtypes.numRows(); i++) {
                            subtypes.moveTo(i);
                            String subtype = subtypes.getValue("subtype");

                            rets.add(subtype);

                        }
                    }
                }

            }
        } catch (AssetException e) {
            throw new AssetAccessException(e);
        } catch (NoSuchFieldException e) {
            throw new AssetAccessException(e);
        }

        return rets;

    }

    /**
     * @return a list of Assets IDs for all subtype definitions of a given asset type
     * @throws AssetAccessException
     */
    public static List<AssetId> getSubtypeAssetIds(final ICS ics, final String assettype,
        final String site) throws AssetAccessException {

        // Converts each legal subtype name of a flex type into an AssetId of its definition type;
        // non-flex types give an empty list.
        List<AssetId> rets = new ArrayList<AssetId>();

        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);
        try {
            // The definition asset type is looked up once and used as the type of every AssetId
            // built below.
            String templateType = getDefTable(ics, assettype);
            if (isFlexAsset(ics, assettype)) {

                IAssetManager manager = atm.locateAssetManager(assettype);
                if (null != manager) {

                    IList subtypes = manager.getLegalSubtypes(site);
                    if (null != subtypes && subtypes.hasData()) {
                        for (int i = 1; i <= subtypes.numRows(); i++) {
                            subtypes.moveTo(i);

                            String subtype = subtypes.getValue("subtype");
                            // A subtype name with no matching id passes null to Long.parseLong,
                            // which throws NumberFormatException and is not caught here.
                            String subtypeId = getSubtypeIdWithName(ics, assettype, subtype);
                            rets.add(new AssetIdImpl(templateType, Long.parseLong(subtypeId)));
                        }
                    }
                }
            }
        } catch (AssetException e) {
            throw new AssetAccessException(e);
        } catch (NoSuchFieldException e) {
            throw new AssetAccessException(e);
        }

        return rets;

    }

    /**
     * Looks up the definition (assettemplate) type of a flex type, first in FlexAssetTypes and
     * then in FlexGroupTypes, so both flex asset and flex group types resolve; unknown types give
     * null.
     */
    public static String getDefTable(final ICS ics, final String sAssetType)
        throws NoSuchFieldException {
        // Single quotes in the type name are doubled so the name stays within its literal.
        String sql = "select assettemplate from FlexAssetTypes where assettype = '"
            + StringUtils.replace(sAssetType, "'", "''") + "'";
        IList iList = ics.SQL("FlexAssetTypes", sql, null, -1, true, true, null);
        if (iList != null && iList.hasData()) {
            // Reads the current row of the list, which holds the first match.
            return iList.getValue("assettemplate");
        }

        // if not found, use a different table, i.e. FlexGroupTypes
        sql = "select assettemplate from FlexGroupTypes where assettype = '"
            + StringUtils.replace(sAssetType, "'", "''") + "'";
        iList = ics.SQL("FlexGroupTypes", sql, null, -1, true, true, null);
        if (iList != null && iList.hasData()) {
            return iList.getValue("assettemplate");
        }

        return null;
    }

    /**
     * Key shared by both getFlexAttributeDef overloads, e.g. PageAttribute and title give
     * PageAttribute->title; a null type gives the text null->title.
     */
    public static String getCacheKey(final String assettype, final String attributename) {

        return assettype + "->" + attributename;
    }

    /**
     * Method to get subtype ID from subtype definition subtypename
     *
     * @param ics ICS context
     * @param assettype subtype
     * @param subtypename subtype definition name
     * @return String id or null if not found
     * @throws AssetAccessException
     */
    public static String getSubtypeIdWithName(final ICS ics, final String assettype,
        final String subtypename) throws AssetAccessException {
        // Returns null for null arguments and for types that are neither Page nor flex.
        String ret = null;
        if (null == assettype || null == subtypename) {
            return ret;
        }

        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

        if ("Page".equals(assettype)) {
            try {
                String defType = "PageDefinition";
                // Page definitions come from the PageDefinition manager, which maps the name to
                // its id.
                PageDefinitionManager defManager = (PageDefinitionManager) atm
                    .locateAssetManager(defType);
                return defManager.loadType(subtypename);
            } catch (AssetException e) {
                throw new AssetAccessException(e);
            }
        }

        if (isFlexAsset(ics, assettype)) {

            try {
                // For flex types the definition manager is found through the type manager's
                // template type, then resolves the name.
                BaseFlexManager manager = (BaseFlexManager) atm.locateAssetManager(assettype);
                String defType = manager.getTemplateType();

                BaseFlexDefManager defManager = (BaseFlexDefManager) atm.locateAssetManager(defType);
                return defManager.loadType(subtypename);
            } catch (AssetException e) {
                throw new AssetAccessException(e);
            }
        }

        return ret;
    }

    /**
     * Method to get subtype definition name from subtype ID
     *
     * @param ics ICS context
     * @param assettype subtype
     * @param id ID of the corresponding Definition
     * @return String name or null if not found
     * @throws AssetAccessException
     */
    public static String getSubtypeNameWithid(final ICS ics, final String assettype, final AssetId id)
        throws AssetAccessException {
        // Null arguments and types that are neither flex nor Page give null.
        String ret = null;
        if (null == assettype || null == id) {
            return ret;
        }

        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

        // The definition manager is chosen by the type stored in the id, not derived from
        // assettype.
        String defType = id.getType();
        try {
            if (isFlexAsset(ics, assettype)) {
                BaseFlexDefManager defManager = (BaseFlexDefManager) atm.locateAssetManager(defType);
                // The numeric id is passed as its decimal string.
                ret = defManager.loadName(Long.toString(id.getId()));
            } else if ("Page".equals(assettype)) {
                PageDefinitionManager defManager = (PageDefinitionManager) atm
                    .locateAssetManager(defType);
                ret = defManager.loadName(Long.toString(id.getId()));
            }
        } catch (AssetException e) {
            throw new AssetAccessException(e);
        }

        return ret;
    }

    /**
     * @return true if the asset type is a flex parent (group) type, otherwise false
     */
    public static boolean isParentType(final ICS ics, final String assetType) {
        // Does not go through isComplexAsset; any lookup failure, including an unknown type,
        // yields false.
        boolean ret = false;
        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);
        try {
            IAssetManager manager = atm.locateAssetManager(assetType);
            if (null != manager && manager instanceof FlexGroupManager) {
                ret = true;
            }
        } catch (AssetException e) {
            // treated as not a parent type
        }
        return ret;
    }

    /**
     * Reassigned on every getFlexAttributeDef call from the ICS synchronized hash named after
     * AttributeDef, so both overloads read and write the same entries.
     */
    private static ISyncHash _attributeDefCache = null;
    /**
     * Name of the document base cache region, and part of the property cc.docbasecacheCSz that
     * sets its size.
     */
    private static String DOCBASECACHE = "docbasecache";

    /**
     * @return the definition of the named flex attribute of the given asset type, 
     * or null if it can not be found
     */
    public static AttributeDef getFlexAttributeDef(final ICS ics, final String assettype,
        final String attributename) {
        // Finds the attribute type for the asset type, then serves the definition from the shared
        // cache or builds it from the attribute asset and caches it; any failure gives null.
        AttributeDef ret = null;
        try {
            String attributetype = AssetUtil.getAttributeType(ics, assettype);

            String cachekey = AssetUtil.getCacheKey(attributetype, attributename);
            // The cache lookup runs before the null check below, so a type with no attribute type
            // looks up the key null->name before returning null.
            _attributeDefCache = ics.GetSynchronizedHash(
                AttributeDef.class.getName(), true, -1, 1000, true, true);
            ret = (AttributeDef) _attributeDefCache.get(cachekey);

            if (null != ret) {
                return ret;
            }

            String childassettype = null;
            if (null == attributetype) {
                return ret;
            }

            IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

            IAssetManager am = atm.locateAssetManager(attributetype);
            // locate maps the attribute name to an asset id; a name with no asset leaves the
            // result null and nothing is cached.
            String assetid = am.locate(attributename);

            if (null != assetid) {
                AttributeInstance asset = (AttributeInstance) am.load(assetid);

                int type = asset.getType();

                // Codes outside 1 to 9 keep INT, the same mapping as attributeTypeToEnum.
                AttributeTypeEnum aType = AttributeTypeEnum.INT;

                switch (type) {

                case 1:
                    aType = AttributeTypeEnum.STRING;
                    break;

                case 2:
                    aType = AttributeTypeEnum.INT;
                    break;

                case 3:
                    aType = AttributeTypeEnum.FLOAT;
                    break;

                case 4:
                    aType = AttributeTypeEnum.MONEY;
                    break;

                case 5:
                    aType = AttributeTypeEnum.DATE;
                    break;

                case 6:
                    aType = AttributeTypeEnum.LARGE_TEXT;
                    break;

                case 7:
                    aType = AttributeTypeEnum.URL;
                    break;

                case 8:
                    aType = AttributeTypeEnum.ASSET;
                    // Only ASSET attributes record a child asset type; for all others it stays
                    // null.
                    childassettype = asset.getAssetType();
                    break;

                case 9:
                    aType = AttributeTypeEnum.BLOB;
                    break;

                default:
                    break;
                }

                int valueMethod = asset.getValueMethod();
                AttributeDefProperties.ValueCount valueCount = AttributeDefProperties.ValueCount.SINGLE;

                // Value method codes map 0 to MULTI, 2 to MULTI_ORDERED, 3 to SINGLEUNIQUE and
                // anything else, such as 1, to SINGLE, as in valueCountToEnum.
                if (valueMethod == 0) {
                    valueCount = AttributeDefProperties.ValueCount.MULTI;
                } else if (valueMethod == 2) {
                    valueCount = AttributeDefProperties.ValueCount.MULTI_ORDERED;
                } else if (valueMethod == 3) {
                    valueCount = AttributeDefProperties.ValueCount.SINGLEUNIQUE;
                }

                // Description comes from the asset's description field; flex attributes are always
                // marked as not metadata.
                ret = new AttributeDefImpl(attributename, (String) asset.get("description"), aType, false);

                ret.getProperties().setValueCount(valueCount);
                ret.getProperties().setAssetType(childassettype);
                ret.getProperties().setSubtypes(Arrays.asList(asset.getSubtypes().getAllSubtypes()));
                ret.setIsMetadataAttribute(false);

                // Only successfully built definitions are cached, so an unknown name is looked up
                // again on every call.
                _attributeDefCache.put(cachekey, ret);
                return ret;
            }

            return ret;
        } catch (AssetAccessException e) {

        } catch (AssetException e) {

        }

        return ret;
    }

    /**
     * @return the definition of the named attribute of the given attribute asset type, 
     * or null if it can not be found
     */
    public static AttributeDef getFlexAttributeDef(final ICS ics, final String assettype,
        final String attributename, final String attributetype) {

        // Same as the three-argument overload, but the caller supplies the attribute type and a
        // null type returns null before the cache is touched.
        AttributeDef ret = null;
        try {

            String childassettype = null;
            if (null == attributetype) {
                return ret;
            }

            // Keys match the other overload's, so a definition cached by one is returned by the
            // other.
            String cachekey = AssetUtil.getCacheKey(attributetype, attributename);
            _attributeDefCache = ics.GetSynchronizedHash(
                AttributeDef.class.getName(), true, -1, 1000, true, true);
            ret = (AttributeDef) _attributeDefCache.get(cachekey);

            if (null != ret) {
                return ret;
            }

            IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

            IAssetManager am = atm.locateAssetManager(attributetype);
            // A name with no attribute asset leaves the result null and nothing is cached.
            String assetid = am.locate(attributename);

            if (null != assetid) {

                AttributeInstance asset = (AttributeInstance) am.load(assetid);

                int type = asset.getType();

                // Codes outside 1 to 9 keep INT.
                AttributeTypeEnum aType = AttributeTypeEnum.INT;

                switch (type) {

                case 1:
                    aType = AttributeTypeEnum.STRING;
                    break;

                case 2:
                    aType = AttributeTypeEnum.INT;
                    break;

                case 3:
                    aType = AttributeTypeEnum.FLOAT;
                    break;

                case 4:
                    aType = AttributeTypeEnum.MONEY;
                    break;

                case 5:
                    aType = AttributeTypeEnum.DATE;
                    break;

                case 6:
                    aType = AttributeTypeEnum.LARGE_TEXT;
                    break;

                case 7:
                    aType = AttributeTypeEnum.URL;
                    break;

                case 8:
                    aType = AttributeTypeEnum.ASSET;
                    // Only ASSET attributes record a child asset type.
                    childassettype = asset.getAssetType();
                    break;

                case 9:
                    aType = AttributeTypeEnum.BLOB;
                    break;

                default:
                    break;
                }

                int valueMethod = asset.getValueMethod();
                AttributeDefProperties.ValueCount valueCount = AttributeDefProperties.ValueCount.SINGLE;

                // 0 gives MULTI, 2 MULTI_ORDERED, 3 SINGLEUNIQUE, any other value SINGLE.
                if (valueMethod == 0) {
                    valueCount = AttributeDefProperties.ValueCount.MULTI;
                } else if (valueMethod == 2) {
                    valueCount = AttributeDefProperties.ValueCount.MULTI_ORDERED;
                } else if (valueMethod == 3) {
                    valueCount = AttributeDefProperties.ValueCount.SINGLEUNIQUE;
                }

                ret = new AttributeDefImpl(attributename, (String) asset.get("description"), aType, false);
                ret.getProperties().setValueCount(valueCount);
                ret.getProperties().setAssetType(childassettype);
                ret.getProperties().setSubtypes(Arrays.asList(asset.getSubtypes().getAllSubtypes()));
                ret.setIsMetadataAttribute(false);

                // Cached under attributetype->attributename for later calls from either overload.
                _attributeDefCache.put(cachekey, ret);
                return ret;
            }

            return ret;
        } catch (AssetException e) {
            // the attribute could not be loaded; null is returned
        }

        return ret;
    }

    /**
     * Returns the locales in your system, limited to the given site if one is given
     * @return List of locale names
     * @throws AssetAccessException
     */
    public static List<String> getAllLocalesFromSite(final ICS ics, final Long siteid)
        throws AssetAccessException {
        // Reads the name of every Locale Dimension asset through the asset data API; with a site
        // id only those whose Publist equals it are returned.
        List<String> locales = new ArrayList<String>();

        AssetDataManager adm = new AssetDataManagerImpl(ics);

        // A null condition leaves the query unrestricted.
        Condition c = null;
        if (null != siteid) {
            c = ConditionFactory.createCondition("Publist", OpTypeEnum.EQUALS, siteid);
        }

        List<String> names = new ArrayList<String>();
        names.add(NAMEFIELD);

        Query query = new SimpleQuery("Dimension", "Locale", c, names);

        Iterable<AssetData> data = adm.read(query);

        Iterator dataI = data.iterator();
        while (dataI.hasNext()) {
            AssetData d = (AssetData) dataI.next();
            // Each result's name attribute is cast to String and added in read order.
            locales.add((String) d.getAttributeData(NAMEFIELD).getData());
        }

        return locales;
    }

    /**
     *	@return true if the given asset is in the given site otherwise return false
     *	@exception can be thrown if the status of asset in the site is not available
     */
    public static boolean isAssetInSite(final ICS ics, final AssetId asset, final Long siteid)
        throws AssetAccessException {

        // Only the errno left after Asset.Sites decides the result: 0 gives true, -101 gives false
        // and any other value throws.
        boolean ret = true;

        Asset.Sites(ics, asset.getType(), Long.toString(asset.getId()), "sites", siteid);
        int errno = ics.GetErrno();
        if (0 != errno) {
            if (-101 == errno) {
                ret = false;
            } else {
                throw new AssetAccessException(
                    "Error occured in checking whether asset is in site. "
                        + "Error number returned by CS is " + errno);
            }
        }

        return ret;
    }

    /**
     * If the site id is given, return assets which belongs to the given site.
     * Otherwise, return the given list of AssetIds.
     * 
     * If the site id is given an AssetPublication SQL is issued where the 
     * assetIds the provided assets are matched.  The result is iterated to
     * find and return the asset ids for assets which belong to that site.
     * 
     * @param ics {@link ICS} The Content Server interface (CGI object).
     * @param assets List<{@link AssetId}> The list of assets to filter.
     * @param siteid Long The site id to match.
     * @return List<{@link AssetId}> The list of AssetIds which belong to the given site.
     */
    public static List<AssetId> filterAssetsForSite(final ICS ics, final List<AssetId> assets, final Long siteid)
        throws AssetAccessException {
        
        // Without a site id the same list object is returned unfiltered; otherwise a new list
        // holds only the assets found in AssetPublication for that site.
        if (null == siteid) {
            return assets;
        }

        List<AssetId> ret = new ArrayList<AssetId>();

        // Ids are queried in batches of ten; i counts from 1, so i = 1, 11, 21 start a batch and i
        // = 10, 20 close one.
        int i = 1;
        String inQuery = "";
        for (AssetId id : assets) {
            // The first id of a batch gets no leading comma.
            if (1 == i % 10) {
                inQuery += id.getId();
            } else {
                inQuery += "," + id.getId();
            }

            // A batch is closed at every tenth id or at the last one; with 12 assets the queries
            // cover ids 1 to 10 and then 11 to 12, and an empty list issues no query.
            if (i == assets.size() || 0 == (i % 10)) {
                // The ids are written into the SQL as numbers; only the site id is a bound
                // parameter.
                String sql = _publicationSQL + " (" + inQuery + ")";

                PreparedStmt stmt = new PreparedStmt(sql, Collections
                    .singletonList(ASSET_PUBLICATION));
                // Types parameter 0 after AssetPublication.pubid so the site id binds as that
                // column.
                stmt.setElement(0, ASSET_PUBLICATION, "pubid");
                StatementParam param = stmt.newParam();
                param.setLong(0, siteid);

                IList result = ics.SQL(stmt, param, false);

                if (null != result && result.hasData()) {
                    for (int j = 0; j < result.numRows(); j++) {
                        result.moveTo(j + 1);
                        try {
                            String assettype = result.getValue("assettype");
                            String assetid = result.getValue("assetid");

                            // The type and id from the row form an AssetId that is kept only if
                            // the input list contains it; an asset with rows for both the site and
                            // pubid 0 is added once per row.
                            AssetId asset = new AssetIdImpl(assettype, Long.parseLong(assetid));

                            if (assets.contains(asset)) {
                                ret.add(asset);
                            }

                        } catch (NoSuchFieldException e) {
                            // A row missing a column is printed and skipped; the remaining rows
                            // are still read.
                            e.printStackTrace();
                        }
                    }
                }

                // Clears the id text so the next batch starts afresh.
                inQuery = "";
            }

            i++;
        }

        return ret;
    }

    /**
     *	Collects the attribute names of an asset type and its subtype, split into 
     *	metadata (standard) and user defined attributes
     */
    public static void getAttributeNamesByGroup(final ICS ics, final String assettype,
        final String subtype, List<String> standarded, List<String> userDefined)
        throws AssetAccessException {

        // Splits the attribute names of the asset type and subtype into the two caller lists,
        // metadata names in the first and the rest in the second, keeping definition order.
        AssetTypeDefManager atdm = new AssetTypeDefManagerImpl(ics);
        AssetTypeDef atd = atdm.findByName(assettype, subtype);

        List<AttributeDef> attributes = atd.getAttributeDefs();

        // A null list is replaced by a local one whose names the caller never sees, so callers
        // must pass non-null lists to get results.
        if (null == standarded) {
            standarded = new ArrayList<String>();
        }

        if (null == userDefined) {
            userDefined = new ArrayList<String>();
        }

        for (AttributeDef def : attributes) {
            if (def.isMetaDataAttribute()) {
                standarded.add(def.getName());
            } else {
                userDefined.add(def.getName());
            }
        }

    }

    /**
     * method to get all rating information for a given asset
     * 
     * @param ics
     * @param assetid the rated asset
     * @return Map containing the rating information per segment under the keys
     *      SEGID, RATING and NOTRATING, and the default rating under DEFAULTRATING
     * @throws AssetAccessException
     * 
     * @see #generateRatingXMLMap(ICS, AssetId, RulesetMap, Map)
     */

    public static Map<String, Map<String, Object>> getRatingInformation(final ICS ics, final AssetId assetid)
        throws AssetAccessException {

        // Decodes the rating ruleset of a flex asset into maps keyed by segment id plus a
        // DEFAULTRATING entry; a non-flex asset or an empty ruleset gives an empty map, and any
        // failure is wrapped.
        Map<String, Map<String, Object>> ret = new HashMap<String, Map<String, Object>>();

        try {
            // Loads the asset by type and id; only BaseFlexInstance results carry a rating
            // ruleset.
            IAbstractBase a = Asset.Load(ics, Long.valueOf(assetid.getId()), null, false, assetid.getType(), null, 1);
            BaseFlexInstance oasset = null;

            if (a instanceof BaseFlexInstance) {
                oasset = (BaseFlexInstance) a;
            }

            if (null == oasset) {
                return ret;
            }

            RulesetMap map = oasset.getRatingRulesetMap();
            String ruleset = oasset.get("ruleset");

            if (null != ruleset && 0 != ruleset.length()) {

                IRuleSetDef rsd = RuleSetDefFactory.make();
                // The ruleset XML is parsed back into a definition so its name/value encoding can
                // be read.
                rsd.fromXML(ruleset, ics);

                String encoding = rsd.getEncoding();

                NVObject nvobj = new NVObject();
                nvobj.setFromString(encoding);

                // NUMSEGS holds the segment count that generateRatingXMLMap wrote; a non-numeric
                // value makes parseInt throw, which is wrapped below.
                String num = nvobj.getValue("NUMSEGS");

                String defRating = nvobj.getValue("DEFAULTRATING");

                Map<String, Object> def = new HashMap<String, Object>();
                def.put("DEFAULTRATING", defRating);
                // The default rating is stored as a one-entry map under its own key so every value
                // in the result has the same shape.
                ret.put("DEFAULTRATING", def);

                if (null != num && num.length() > 0) {

                    int total = Integer.parseInt(num);

                    for (int i = 0; i < total; i++) {

                        // Segment i stores its RulesetMap key under SEGKEYi; for example SEGKEY0
                        // mapped to Segments:123 yields an entry keyed Segments:123 holding that
                        // SEGID with RATING0 and NOTRATING0.
                        String segid = nvobj.getValue("SEGID" + i);
                        if (null == segid) {
                            String segkey = nvobj.getValue("SEGKEY" + i);
                            // The RulesetMap resolves the segment key to the segment id that
                            // saveRatings recorded for it.
                            segid = map.getValue(segkey);

                            Map<String, Object> r = new HashMap<String, Object>();
                            r.put("SEGID", segid);
                            r.put("RATING", nvobj.getValue("RATING" + i));
                            r.put("NOTRATING", nvobj.getValue("NOTRATING" + i));

                            ret.put(segid, r);
                        }
                    }
                }

            }

        } catch (Exception e) {
            throw new AssetAccessException(e);
        }

        return ret;
    }

    /**
     * {@code Segments} query
     * 
     * @param ics
     * @param pubid
     * @return
     * @throws AssetAccessException
     */
    public static Map<String, Map<String, Object>> getAllSegments(final ICS ics, final Long pubid)
        throws AssetAccessException {

        // Lists every Segments asset for the site, sorted by the manager, as maps with SEGID and
        // NAME keyed by Segments:<id>, the same key form used by the rating maps.
        Map<String, Map<String, Object>> ret = new HashMap<String, Map<String, Object>>();
        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);

        try {
            // A null pubid is passed on as an empty string.
            String pub = (null == pubid) ? "" : pubid.toString();
            IAssetManager am = atm.locateAssetManager("Segments");

            // Without a Segments manager the result is empty.
            if (null == am) {
                return ret;
            }

            IList allassets = am.getAllAssetListSorted(pub);

            for (int i = 0; i < allassets.numRows(); i++) {

                Map<String, Object> r = new HashMap<String, Object>();

                // List rows are numbered from 1.
                allassets.moveTo(i + 1);
                String assetid = allassets.getValue("assetid");
                String name = allassets.getValue("name");

                r.put("SEGID", "Segments:" + assetid);
                r.put("NAME", name);

                ret.put("Segments:" + assetid, r);
            }

        } catch (Exception e) {
            throw new AssetAccessException(e);
        }

        return ret;
    }

    /**
     * Builds rating ruleset XML from per-segment maps and fills the given RulesetMap with the keys
     * its rules refer to; empty data returns an empty string and leaves the map untouched.
     */
    public static String generateRatingXMLMap(final ICS ics, final AssetId assetid, final RulesetMap map,
        final Map<String, Map<String, Object>> data) throws AssetAccessException {

        String ret = "";
        if (data.keySet().size() == 0) {
            return ret;
        }

        try {
            // These two placeholder strings are embedded in rule names and fact names so the rules
            // refer to the rated asset through the this key added below.
            String ratedassetid = "$(this?:x)";
            String ratedassettype = "$(this?x:)";

            IRuleSetDef rsd = RuleSetDefFactory.make();
            rsd.setName("Rating_" + ratedassetid);
            rsd.appendImport("com.openmarket.gator.ruleobjects.*");

            NVObject nvobj = new NVObject();

            // Every rule refers to the rated asset through the "this" key.
            map.addKey("this", "asset", assetid.toString());

            Set<String> keys = data.keySet();
            Iterator<String> i = keys.iterator();

            // Set from the DEFAULTRATING entry; a default rule is added only when it is non-blank.
            String dRating = "";

            int total = 0;

            // Iteration follows the map's key order, which decides which segment receives which
            // index.
            while (i.hasNext()) {

                String key = i.next();
                Map<String, Object> d = data.get(key);

                if (key.equalsIgnoreCase("DEFAULTRATING")) {

                    Object t = d.get("DEFAULTRATING");
                    if (null != t) {
                        dRating = (String) t;
                    }

                } else {

                    Object segid = d.get("SEGID");
                    Object rating = d.get("RATING");
                    Object notRating = d.get("NOTRATING");

                    // Segments with neither a rating nor a not-rating are skipped and consume no
                    // index; with A rated, B empty and C only not-rated, A gets SEGKEY0, C gets
                    // SEGKEY1 and NUMSEGS is 2.
                    if (null == rating && null == notRating) {
                        continue;
                    }

                    // The key name is also written into the encoding so getRatingInformation can
                    // find the segment again.
                    String segkey = "SEGKEY" + total;
                    nvobj.setValue(segkey, segkey);

                    rsd.addDependency("Segments", "$(" + segkey + "?:x)");

                    IRule ratingRule = RuleFactory.make();
                    ratingRule.setName("Seg" + total + "_" + ratedassetid);

                    // The rule fires when the visitor's effective segments include the segment
                    // bound to this key.
                    ratingRule.addExists("EffectiveSegments", "EffectiveSegments", "es");

                    SubString ruleString = new SubString();
                    ruleString.addString("es.member(\"");
                    ruleString.addVariable(segkey + "?:x");
                    ruleString.addString("\")");

                    ratingRule.appendCondition(ruleString);

                    ratingRule.addExists("RatingResults:" + ratedassettype
                        + "(" + ratedassetid + ")", "RatingResults", "a");

                    if (null != rating) {
                        nvobj.setValue("RATING" + total, (String) rating);
                        // The rating value is inserted into the action text as given, without
                        // quotes, and the undo action clears the same seg<n> slot.
                        ratingRule.appendAction(new SubString("a.setRating(\"seg"
                            + total + "\"," + rating + ")"));
                        ratingRule.appendUndoAction(new SubString("a.clearRating(\"seg"
                            + total + "\")"));
                        // The segrule signal is asserted only when a rating was set; the default
                        // rule checks for it.
                        ratingRule.addAssert("Signal", "segrule" + total + "_"
                            + ratedassetid);
                    }

                    // The seg signal is always asserted, and the not-rule below fires only when it
                    // is absent.
                    ratingRule.addAssert("Signal", "seg" + total + "_"
                        + ratedassetid);

                    rsd.addRule(ratingRule);

                    IRule notRatingRule = RuleFactory.make();
                    notRatingRule.setName("notSeg" + total + "_"
                        + ratedassetid);

                    notRatingRule.addNotExists("Signal:seg"
                        + total + "_" + ratedassetid);

                    // The not-rule needs the same RatingResults fact for the rated asset as the
                    // rating rule.
                    notRatingRule.addExists("RatingResults:" + ratedassettype
                        + "(" + ratedassetid + ")", "RatingResults", "a");

                    if (null != notRating) {
                        nvobj.setValue("NOTRATING" + total, (String) notRating);
                        notRatingRule.appendAction(new SubString("a.setRating(\"notseg"
                            + total + "\"," + notRating + ")"));
                        notRatingRule.appendUndoAction(new SubString("a.clearRating(\"notseg"
                            + total + "\")"));
                        // segnotrule is asserted only when a not-rating was set; the default rule
                        // checks for it.
                        notRatingRule.addAssert("Signal", "segnotrule"
                            + total + "_" + ratedassetid);
                    }

                    rsd.addRule(notRatingRule);

                    // Binds the segment key to the segment id in the RulesetMap, which is how
                    // getRatingInformation maps it back.
                    map.addKey(segkey, "asset", (String) segid);

                    total++;
                }
            }

            if (null != dRating && dRating.trim().length() > 0) {
                IRule defaultRule = RuleFactory.make();
                defaultRule.setName("default_" + ratedassetid);

                // The default rating applies only when no segment rule and no not-segment rule set
                // a rating for any of the total segments.
                for (int j = 0; j < total; j++) {
                    defaultRule.addNotExists("Signal:segrule" + j + "_"
                        + ratedassetid);
                    defaultRule.addNotExists("Signal:segnotrule" + j + "_"
                        + ratedassetid);
                }

                defaultRule.addExists("RatingResults:" + ratedassettype + "("
                    + ratedassetid + ")", "RatingResults", "a");

                defaultRule.appendAction(new SubString("a.setRating(\"default\","
                    + dRating + ")"));
                defaultRule.appendUndoAction(new SubString("a.clearRating(\"default\")"));

                nvobj.setValue("DEFAULTRATING", dRating);
                rsd.addRule(defaultRule);
            }

            // NUMSEGS is always written, even as 0, so readers can loop over the indexes.
            nvobj.setValue("NUMSEGS", Integer.toString(total));

            String encoding = nvobj.getAsString();
            // The name/value encoding travels inside the ruleset XML and is what
            // getRatingInformation reads.
            rsd.setEncoding(encoding);

            ret = rsd.toXML();

        } catch (Exception e) {
            throw new AssetAccessException(e);
        }

        return ret;
    }

    /**
     * Loads the flex asset, regenerates its rating ruleset and RulesetMap from data, and saves it;
     * a non-flex asset is left unchanged without error.
     */
    public static void saveRatings(final ICS ics, final AssetId assetid,
        final Map<String, Map<String, Object>> data) throws AssetAccessException {

        try {
            // The asset is loaded through the context returned by Util.getICS while saving uses
            // the ics argument.
            IAbstractBase a = Asset.Load(
                Util.getICS(), Long.valueOf(assetid.getId()), null, false, assetid.getType(), null, 1);
            
            BaseFlexInstance oasset = null;

            if (a instanceof BaseFlexInstance) {
                oasset = (BaseFlexInstance) a;
            }

            if (null != oasset) {

                // A fresh map is filled only by generateRatingXMLMap, so the stored map matches
                // the ruleset exactly; empty data stores an empty ruleset and map.
                RulesetMap map = new RulesetMap();
                String ruleset = generateRatingXMLMap(ics, assetid, map, data);

                oasset.set("ruleset", ruleset);
                oasset.setRatingRulesetMap(map);

                ComplexAsset[] assets = new ComplexAsset[1];
                assets[0] = oasset;
                // SaveAll takes an array, so the single asset is wrapped in a one-element array.
                Asset.SaveAll(ics, assetid.getType(), assets);
            }

        } catch (Exception e) {
            throw new AssetAccessException(e);
        }
    }

    public static List<String> getCompleteAttributes(final ICS ics, final String assettype,
        final String subtype, final List<String> attributes) throws AssetAccessException {

        // Returns the given names followed by every attribute name of the subtype's definition not
        // already present; on failure the names gathered so far are returned.
        List<String> ret = new ArrayList<String>();

        ret.addAll(attributes);

        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);
        try {
            // The manager is cast to BaseFlexManager, so a non-flex type raises
            // ClassCastException, which is not caught here.
            BaseFlexManager bfm = (BaseFlexManager) atm.locateAssetManager(assettype);
            String templatetype = bfm.getTemplateType();

            String attributeType = AssetUtil.getAttributeType(ics, assettype);

            ITemplateAssetManager iftm = (ITemplateAssetManager) atm
                .locateAssetManager(templatetype);
            // A one-row, one-column list holding the definition id forms the query input for
            // getCompleteAttributes.
            SingleStringList list = new SingleStringList(1, "assetid");

            list.setRow(0, (String) iftm.loadType(subtype));
            IQueryList allQuery = iftm.getCompleteAttributes(QueryListFactory.makeList(list));
            IListBasic allattributes = allQuery.getResults();

            IAssetManager attributeManager = atm.locateAssetManager(attributeType);
            if (null != allattributes && allattributes.hasData()) {
                for(int i = 0; i < allattributes.numRows(); i++) {
                    allattributes.moveTo(i+1);
                    
                    // Each attribute id is loaded as an asset to read its name.
                    String name = attributeManager.load(allattributes.getValue("assetid")).get(NAMEFIELD);
                    
                    // Skipping names already present keeps the result free of duplicates, with the
                    // caller's order first.
                    if(!ret.contains(name)) {
                        ret.add(name);
                    }
                }
            }
        } catch (AssetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Resolves the storage directory for an asset type from SystemInfo, caching it per type and
     * attribute type either in a linked cache region or in a timed hashtable.
     */
    public static String getDocBase(final ICS ics, final String assettype, final boolean isFlex,
        final AttributeTypeEnum type) throws AssetAccessException {

        // The linked cache is used unless the property is exactly false; a missing property also
        // selects it.
        boolean rsCacheOverInCache = !"false".equals(ics
            .GetProperty(ftMessage.rsCacheOverInCache));
        
        String dir = null;
        String cacheKey = _getKey(assettype, type);

        // look up the cached value
        if (rsCacheOverInCache) {

            // Region size defaults to 500 and falls back to 500 when the property is not a number.
            int size = 500;
            if (null != ics.GetProperty("cc." + DOCBASECACHE + "CSz")) {
                try {
                    size = Integer.parseInt(ics.GetProperty("cc." + DOCBASECACHE + "CSz"));
                } catch (Exception e) {
                    size = 500;
                }
            }

            CacheRegionConfig config = new CacheRegionConfigImpl(size, false, 86400, 86400,
                false, false, 0);
            LinkedCache docBaseCache = LinkedCacheProvider.INSTANCE.createIfAbsent(DOCBASECACHE,
                config);

            if (null != docBaseCache) {
                dir = (String) docBaseCache.get(cacheKey);
            }

        } else {
            ftTimedHashtable cache = ftTimedHashtable.getInstance(DOCBASECACHE, -1, -1, false,
                false);
            dir = (String) cache.get(cacheKey);
        }

        // Only a missing entry triggers the query; an empty string cached earlier is returned as
        // is.
        if (null != dir) {
            return dir;
        }

        // A type with no SystemInfo row resolves to and caches the empty string.
        dir = "";
        String selectSQL = "select * from " + SYSTEMINFOTABLE + " where tblname=?";
        String name = assettype;
        // Flex URL attributes use <type>_Mungo and every other flex attribute shares MungoBlobs;
        // non-flex types use their own name.
        if (isFlex) {
            if (type.equals(AttributeTypeEnum.URL)) {
                name += "_Mungo";
            } else {
                name = "MungoBlobs";
            }
        }

        PreparedStmt stmt = new PreparedStmt(selectSQL, Collections
            .singletonList(SYSTEMINFOTABLE));

        // Types parameter 0 after SystemInfo.tblname.
        stmt.setElement(0, SYSTEMINFOTABLE, "tblname");

        StatementParam param = stmt.newParam();
        param.setString(0, name);

        IList list = ics.SQL(stmt, param, true);
        if (null != list && list.hasData()) {

            list.moveTo(1);
            try {
                dir = list.getValue("defdir");

                // resolve a leading $(CS.Property.name) reference to the property's value
                if (dir.startsWith(sPrefix)) {
                    // E.g. $(CS.Property.foo)/docs gives folder foo and dir /docs; if property foo
                    // is /data the result is /data/docs, and if foo is not set the original text
                    // is kept.
                    String origdir = dir;
                    int rp = dir.indexOf(')');
                    String folder = dir.substring(nPrefix, rp);
                    dir = dir.substring(rp + 1);

                    folder = ics.GetProperty(folder);
                    if (!Utilities.goodString(folder)) {
                        dir = origdir;
                    } else {
                        dir = folder + dir;
                    }
                }

            } catch (NoSuchFieldException e) {
                throw new AssetAccessException(e);
            }
        }

        // The result is stored through the same cache chosen at the start, under the same key.
        if (rsCacheOverInCache) {

            int size = 500;
            if (null != ics.GetProperty("cc." + DOCBASECACHE + "CSz")) {
                try {
                    size = Integer.parseInt(ics.GetProperty("cc." + DOCBASECACHE + "CSz"));
                } catch (Exception e) {
                    size = 500;
                }
            }

            CacheRegionConfig config = new CacheRegionConfigImpl(size, false, 86400, 86400,
                false, false, 0);

            LinkedCache docBaseCache = LinkedCacheProvider.INSTANCE.createIfAbsent(DOCBASECACHE,
                config);

            if (null != docBaseCache) {
                docBaseCache.put(cacheKey, dir);
            }

        } else {
            ftTimedHashtable cache = ftTimedHashtable.getInstance(DOCBASECACHE, -1, -1, false,
                false);
            cache.put(cacheKey, dir);
        }

        return dir;
    }

    /**
     * Key of the form <type>:<type enum name>; a null attribute type gives the asset type alone,
     * so both share one entry when the enum is absent.
     */
    private static String _getKey(final String assettype, final AttributeTypeEnum type) {

        if (null != type) {
            return assettype + ":" + type.getName();
        }

        return assettype;
    }

    /**
     * Set once by _getATM and then shared by all callers, whatever ICS they pass later.
     */
    private static IAssetTypeManager atm = null;

    /**
     * Lazily caches the asset type manager.
     */
    private static IAssetTypeManager _getATM(final ICS ics) {
        if (null == atm) {
            atm = AssetTypeManagerFactory.getATM(ics);
        }

        return atm;
    }

    /**
     * Lists every SystemACL row as a SimpleACL; a row that fails to read or whose cataccess is not
     * an integer aborts the whole call with SiteAccessException.
     */
    public static List<SimpleACL> listACL(final ICS ics) throws SiteAccessException {
        List<SimpleACL> ret = new ArrayList<SimpleACL>();

        PreparedStmt stmt = new PreparedStmt("SELECT * from SystemACL", Collections
            .singletonList("SystemACL"));
        // The statement has no placeholders, so the parameter object stays empty.
        StatementParam param = stmt.newParam();

        IList results = ics.SQL(stmt, param, true);

        if (null != results && results.hasData()) {
            for (int i = 1; i <= results.numRows(); i++) {
                results.moveTo(i);

                try {
                    ret.add(new SimpleACL(results.getValue("aclname"), results
                        .getValue("description"), Integer.parseInt(results
                        .getValue("cataccess"))));
                } catch (Exception e) {
                    throw new SiteAccessException(e);
                }
            }

        }

        return ret;

    }

    /**
     * Mutable holder for one ACL's name, description and cataccess value, as read by listACL.
     */
    public static class SimpleACL {
        public SimpleACL(final String aclname, final String description, final int cataccess) {
            this.aclname = aclname;
            this.description = description;
            this.cataccess = cataccess;
        }

        public String getAclname() {
            return aclname;
        }

        public void setAclname(final String aclname) {
            this.aclname = aclname;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(final String description) {
            this.description = description;
        }

        public int getCataccess() {
            return cataccess;
        }

        public void setCataccess(final int cataccess) {
            this.cataccess = cataccess;
        }

        private String aclname;

        private String description;
        private int cataccess;

        @Override
        public String toString() {
            // E.g. an ACL named acl with cataccess 3 prints as acl:3.
            return aclname + ":" + cataccess;
        }
    }

    /**
     * Writes the asset descriptor markup for a type: an ASSET element with its attributes and
     * DEFDIR, then a PROPERTIES block with one PROPERTY per non-metadata attribute holding STORAGE
     * and INPUTFORM elements. Names and descriptions are inserted as given.
     */
    public static String getDescriptorXML(final ICS ics, final AssetTypeDef assetTypeDef)
        throws AssetException {
        // asset

        StringBuilder sb = new StringBuilder();

        sb.append(ASSET_START).append(SPACE).append(NAME)
            .append(QUOTE).append(assetTypeDef.getName())
            .append(QUOTE);

        if (null != assetTypeDef.getDescription()) {

            sb.append(SPACE).append(DESCRIPTION).append(QUOTE)
                .append(assetTypeDef.getDescription()).append(QUOTE);
        }

        // DESCRIPTION and PLURAL are written only when set.
        if (null != assetTypeDef.getPlural()) {

            sb.append(SPACE).append(PLURAL).append(QUOTE)
                .append(assetTypeDef.getPlural()).append(QUOTE);
        }

        // an association named "-" means unnamed associations are allowed
        if (_unnamedAssociation(assetTypeDef.getAssociations())) {
            sb.append(SPACE).append(UNNAMEDASSOCIATION);
        }

        sb.append(SPACE).append(MARKERTEXT).append(SPACE)
            .append(PROCESSOR);

        // DEFDIR is the xcelerate.defaultbase property joined to the type name with a backslash.
        String defdir = 
            XcelProperties.getRequiredProperty(ics, "xcelerate.defaultbase")
            + "\\" + assetTypeDef.getName();
        
        sb.append(SPACE).append(DEFDIR).append(QUOTE)
            .append(defdir).append(QUOTE).append(CLOSE);

        sb.append(ENDOFLINE).append(PROPERTIES_START)
            .append(ENDOFLINE);

        List<AttributeDef> defs = assetTypeDef.getAttributeDefs();
        for (AttributeDef def : defs) {

            // Metadata attributes get no PROPERTY element.
            if (!def.isMetaDataAttribute()) {

                sb.append(PROPERTY_START).append(SPACE).append(NAME)
                    .append(QUOTE).append(def.getName()).append(QUOTE);

                if (def.getDescription() != null) {
                    sb.append(SPACE).append(DESCRIPTION)
                        .append(QUOTE).append(def.getDescription())
                        .append(QUOTE);
                }

                sb.append(CLOSE).append(ENDOFLINE);

                // STORAGE carries the SQL column type from _getType and the attribute's size as
                // LENGTH.
                sb.append(STORAGE_START).append(SPACE).append(TYPE)
                    .append(QUOTE).append(_getType(def.getType()))
                    .append(QUOTE);

                sb.append(SPACE).append(LENGTH).append(QUOTE)
                    .append(_getLength(def.getProperties().getSize())).append(QUOTE)
                    .append(CLOSEWITH).append(ENDOFLINE);

                // BLOB and URL attributes get an upload input with link text, large text a text
                // area, every other type a text input.
                if (def.getType().equals(AttributeTypeEnum.BLOB)
                    || def.getType().equals(AttributeTypeEnum.URL)) {
                    sb.append(FAKE_UPLOAD);
                    sb.append(LINKTEXT);

                } else if (def.getType().equals(AttributeTypeEnum.LARGE_TEXT)) {
                    sb.append(FAKE_TEXTAREA);
                } else {
                    sb.append(FAKE_INPUT);
                }

                // REQUIRED is added only for mandatory attributes; optional ones omit it.
                if (def.isDataMandatory()) {
                    sb.append(REQUIREDYES);
                }

                sb.append(CLOSEWITH).append(ENDOFLINE);

                sb.append(PROPERTY_END).append(ENDOFLINE);
            }
        }
        sb.append(PROPERTIES_END).append(ENDOFLINE).append(ASSET_END).append(
            ENDOFLINE);

        return sb.toString();
    }

    /**
     * True only for a known asset type that has a row with this id whose status is not VO.
     */
    public static boolean assetExists(final ICS ics, final String sAssetType, final Long assetid) {

        boolean ret = false;

        // The type is checked first because its name becomes the table name in the query.
        if (isAssetType(ics, sAssetType)) { // check if valid asset type
            String query = "select id from " + sAssetType + " where id=? and status != 'VO'";

            PreparedStmt ps = new PreparedStmt(query, Arrays.asList(new String[] { sAssetType }));
            ps.setElement(0, sAssetType, "id");
            StatementParam param = ps.newParam();
            param.setLong(0, assetid);
            IList results = ics.SQL(ps, param, true);
            if (null != results && results.hasData()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * True when a row with this id has status VO; unlike assetExists the type is not checked
     * before use.
     */
    public static boolean isAssetVoided(final ICS ics, final String sAssetType, final Long assetid) {
        boolean ret = false;

        String query = "select 'x' from " + sAssetType + " where id=? and status='VO'";

        PreparedStmt ps = new PreparedStmt(query, Arrays.asList(new String[] { sAssetType }));
        ps.setElement(0, sAssetType, "id");
        StatementParam param = ps.newParam();
        param.setLong(0, assetid);
        IList results = ics.SQL(ps, param, true);

        if (null != results && results.hasData()) {
            ret = true;
        }

        return ret;
    }

    /**
     * True if any association is named "-"; an empty list gives false.
     */
    private static boolean _unnamedAssociation(final List<AssetAssociationDef> associations) {
        for (AssetAssociationDef def : associations) {
            if ("-".equals(def.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * The size as a decimal string, e.g. 255 becomes "255".
     */
    private static Object _getLength(final int size) {
        return Integer.toString(size);
    }

    /**
     * Maps attribute types to descriptor SQL types; ASSET and any constant not listed fall through
     * to VARCHAR.
     */
    private static String _getType(final AttributeTypeEnum type) {
        switch (type) {
        case STRING:
            return "VARCHAR";
        case BLOB:
            return "BINARY";
        case DATE:
            return "DATE";
        case FLOAT:
            return "FLOAT";
        case INT:
            return "INTEGER";
        case LARGE_TEXT:
            return "LONGVARCHAR";
        case LONG:
            return "BIGINT";
        case MONEY:
            return "DECIMAL";
        case URL:
            return "VARCHAR";
        }
        return "VARCHAR";
    }

    /**
     * Turns each RulesetMap row into a structure value with key and type fields plus either an
     * asset or a value field, using the sub-definitions under aDef's Ruleset Map entry; a null map
     * gives an empty list.
     */
    public static AttributeData getAttributeDataFromRulesetMap(final RulesetMap rulemap,
        final AttributeDef aDef) {

        AttributeDef mappingDef = aDef.getProperties().getDataMap().get(
            "Ruleset Map");
        List<AttributeData> dataList = new ArrayList<AttributeData>();

        if (null != rulemap) {

            IList lists = rulemap.getAll();

            if (null != lists && lists.hasData()) {
                // The key, type, value and asset field definitions are looked up only when the map
                // has rows.
                AttributeDef keyDef = mappingDef.getProperties().getDataMap().get(
                    "key");
                AttributeDef typeDef = mappingDef.getProperties().getDataMap().get(
                    "type");
                AttributeDef valueDef = mappingDef.getProperties().getDataMap()
                    .get("value");

                AttributeDef assetDef = mappingDef.getProperties().getDataMap()
                    .get("asset");

                for (int i = 0; i < lists.numRows(); i++) {
                    // List rows are numbered from 1.
                    lists.moveTo(i + 1);

                    Map<String, AttributeData> row = new HashMap<String, AttributeData>();

                    try {
                        String key = lists.getValue("key");
                        AttributeData fieldData = new AttributeDataImpl(keyDef, "key", keyDef.getType(), key);

                        row.put("key", fieldData);

                        String type = lists.getValue("type");
                        fieldData = new AttributeDataImpl(typeDef, "type", typeDef.getType(), type);
                        row.put("type", fieldData);

                        String value = lists.getValue("value");
                        if ("asset".equals(type)) {
                            // Asset values have the form Type:id, e.g. Segments:123 becomes
                            // Segments with id 123; a value with no colon gives a null asset id.
                            int pos = value.indexOf(":");
                            AssetId assetid = null;
                            if (pos != -1) {
                                String atype = value.substring(0, pos);
                                String aid = value.substring(pos + 1);
                                assetid = new AssetIdImpl(atype, Long.parseLong(aid));
                            }

                            fieldData = new AttributeDataImpl(assetDef, "asset", assetDef
                                .getType(), assetid);

                            row.put("asset", fieldData);
                        } else {

                            fieldData = new AttributeDataImpl(valueDef, "value", valueDef.getType(), value);
                            row.put("value", fieldData);
                        }

                        // Each row becomes one structure value; rows missing a column are skipped
                        // silently.
                        dataList.add(new AttributeDataImpl(mappingDef, mappingDef.getName(),
                            mappingDef.getType(), row));
                    } catch (NoSuchFieldException e) {

                    }
                }
            }
        }

        return new AttributeDataImpl(aDef, aDef.getName(), aDef.getType(), dataList);

    }

    /**
     * Reverses getAttributeDataFromRulesetMap, adding each structure's key, type and value to a
     * new RulesetMap; null data or a null list gives an empty map.
     */
    public static RulesetMap getRulesetMapFromAttributeData(final AttributeData d) {

        RulesetMap ruleMap = new RulesetMap();

        if (null != d) {
            List<AttributeData> structureMapping = (List<AttributeData>) d.getDataAsList();
            if (null != structureMapping) {
                for (AttributeData mappingData : structureMapping) {
                    Map<String, AttributeData> m = (Map<String, AttributeData>) mappingData
                        .getData();
                    String key = (String) m.get("key").getData();
                    String type = (String) m.get("type").getData();

                    String value = null;
                    if ("asset".equals(type)) {
                        // Asset entries are written back as String.valueOf of the stored AssetId.
                        value = String.valueOf(m.get("asset").getData());
                    } else {
                        value = (String) m.get("value").getData();
                    }

                    ruleMap.addKey(key, type, value);

                }
            }
        }

        return ruleMap;
    }

    /**
     * Codes 1 to 9 map to STRING, INT, FLOAT, MONEY, DATE, LARGE_TEXT, URL, ASSET and BLOB; e.g. 6
     * gives LARGE_TEXT, and any other code gives INT.
     */
    public static AttributeTypeEnum attributeTypeToEnum(final int type) {
        AttributeTypeEnum aType = AttributeTypeEnum.INT;

        switch (type) {

        case 1:
            aType = AttributeTypeEnum.STRING;
            break;

        case 2:
            aType = AttributeTypeEnum.INT;
            break;

        case 3:
            aType = AttributeTypeEnum.FLOAT;
            break;

        case 4:
            aType = AttributeTypeEnum.MONEY;
            break;

        case 5:
            aType = AttributeTypeEnum.DATE;
            break;

        case 6:
            aType = AttributeTypeEnum.LARGE_TEXT;
            break;

        case 7:
            aType = AttributeTypeEnum.URL;
            break;

        case 8:
            aType = AttributeTypeEnum.ASSET;
            break;

        case 9:
            aType = AttributeTypeEnum.BLOB;
            break;

        default:
            break;
        }

        return aType;
    }

    /**
     * 0 gives MULTI, 2 MULTI_ORDERED, 3 SINGLEUNIQUE, and any other value, such as 1 or -1,
     * SINGLE.
     */
    public static AttributeDefProperties.ValueCount valueCountToEnum(final int valueMethod) {
        AttributeDefProperties.ValueCount valueCount = AttributeDefProperties.ValueCount.SINGLE;

        if (valueMethod == 0) {
            valueCount = AttributeDefProperties.ValueCount.MULTI;
        } else if (valueMethod == 2) {
            valueCount = AttributeDefProperties.ValueCount.MULTI_ORDERED;
        } else if (valueMethod == 3) {
            valueCount = AttributeDefProperties.ValueCount.SINGLEUNIQUE;
        } else if (valueMethod == 3) {
            valueCount = AttributeDefProperties.ValueCount.SINGLEUNIQUE;
        }

        return valueCount;
    }

    /**
     * Creates a new ICS on every call and maps each asset type name to its description, using the
     * name when the description is empty.
     */
    public static Map<String, String> getAssetTypeDescriptionMap() throws Exception {
        ICS ics = Factory.newCS();
        Map<String, String> assetTypesMap = new HashMap<String, String>();
        FTValList args = new FTValList();

        IList assettypesList = AssetType.List(ics, args, null);
        if (assettypesList != null && assettypesList.hasData()) {
            // Rows are read from 1 until moveTo reports no more; rows missing a column are
            // skipped.
            for (int i = 1; assettypesList.moveTo(i); i++) {
                try {
                    String name = assettypesList.getValue("assettype");
                    String description = assettypesList.getValue("description");
                    if (StringUtils.isEmpty(description)) {
                        description = name;
                    }
                    assetTypesMap.put(name, description);
                } catch (NoSuchFieldException e) {
                }
            }
        }
        return assetTypesMap;
    }

    /**
     * Rebuilds the whole map on each call; an unknown type returns null, and the empty default
     * survives only when building the map fails.
     */
    public static String getAssetTypeDescription(final String assetType) {
        String description = StringUtils.EMPTY;

        try {
            Map<String, String> assetTypeDescriptionMap = getAssetTypeDescriptionMap();
            description = assetTypeDescriptionMap.get(assetType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return description;
    }

    /**
     * If templateName starts with a "/", then treat it as a page and disregard the assetType value
     * otherwise treat templateName as a multi-name and assetType as the subtype value
     */
    public static long getTemplateId(final ICS ics, final String templateName, final String assetType) {

        // Returns the id of the first matching Template row, or 0 when none matches or the id is
        // not a number.
        IList results = null;

        // A name starting with "/" matches only templates with no subtype, and assetType is
        // ignored.
        if (templateName.startsWith("/")) {
            String query = new String("SELECT id FROM Template WHERE Template.name= ? AND Template.subtype IS NULL");

            PreparedStmt stmt = new PreparedStmt(query, Arrays.asList(new String[] { TEMPLATE }));

            // Types parameter 0 after Template.name.
            stmt.setElement(0, TEMPLATE, NAMEFIELD);

            StatementParam param = stmt.newParam();
            param.setString(0, templateName);
            results = ics.SQL(stmt, param, true);

        } else {

            String query = new String("SELECT id FROM Template WHERE Template.name=? AND Template.subtype= ?");

            PreparedStmt stmt = new PreparedStmt(query, Arrays.asList(new String[] { TEMPLATE }));

            stmt.setElement(0, TEMPLATE, NAMEFIELD);
            // The second parameter binds the subtype column to assetType.
            stmt.setElement(1, TEMPLATE, SUBTYPE);

            StatementParam param = stmt.newParam();

            param.setString(0, templateName);
            param.setString(1, assetType);
            results = ics.SQL(stmt, param, true);
        }

        if (null != results && results.hasData()) {
            results.moveTo(1);
            try {
                return Long.parseLong(results.getValue("id"));
            } catch (Exception e) {
                return 0;
            }
        }

        return 0;
    }

    public static int getAssetsCount(final ICS ics, final Query query, final String assettype,
        final String optionalSubtype) throws AssetAccessException {
        // Counts the assets matching the query's condition by building a COUNT search over the
        // asset type; any failure is logged and reported as 0, the same as an empty result.
        AssetTypeDefManager atdm = new AssetTypeDefManagerImpl(ics);
        AssetTypeDef def = atdm.findByName(assettype, optionalSubtype);
        FTValList attributes = new FTValList();
        Long site = null;
        Integer limit = null;
        QueryProperties queryPros = query.getProperties();
        if (null != queryPros) {
            limit = queryPros.getMaxRows();
            // Row limit is maxRows plus startIndex when both apply, e.g. maxRows 20 and startIndex
            // 40 give 60.
            if (limit >= 0 && queryPros.getStartIndex() > 0) {
                limit = limit + queryPros.getStartIndex();
            }
        }

        if (null != queryPros) {
            site = queryPros.getSite();
        }
        // Parsing the condition sets ICS variables named in vars and fills attributes for the
        // search; those variables are removed on every path below.
        List<String> vars = ConditionParser.parseBasicCondition(ics, site, def, query
            .getCondition(), assettype, attributes);

        String countColumn = "assetcount";

        SearchObject so = new SearchObject();
        String tableAlias = so.addTable(assettype);

        // The count is selected under a fixed alias so it can be read back by name.
        String what = "COUNT(" + tableAlias + ".id) as " + countColumn;
        so.addWhat(what);

        // The search builder adds the condition's criteria; when it fails no query runs and 0 is
        // returned.
        if (Asset.callBuildSearch(ics, so, assettype, optionalSubtype, tableAlias, assettype,
            attributes, false)) {

            try {
                String qry = so.buildQuery(ics);

                StringBuffer errstr = new StringBuffer();
                IList results = ics.SQL(assettype, qry, null, null == limit ? -1 : limit,
                    true, errstr);

                if (results == null) {
                    return 0;
                }

                // The errno is saved before RegisterList and restored afterwards so that call does
                // not replace the query's errno.
                int errno = ics.GetErrno();
                ics.RegisterList(results.getName(), null);
                ics.SetErrno(errno);

                return Integer.parseInt(results.getValue(countColumn));

            } catch (Exception e) {
                _logger.error(e);
            } finally {
                // The finally block also runs after the early returns, so parsed variables never
                // outlive the call.
                for (String var : vars) {
                    ics.RemoveVar(var);
                }
            }
        } else {
            for (String var : vars) {
                ics.RemoveVar(var);
            }
        }

        return 0;
    }

    /**
     * Takes a string <em>Type:Id</em> and converts it to an {@link AssetId} object.
     * 
     * @param assetId the asset id
     * @return the new {@link AssetId} or null.
     */
    public static AssetId toAssetId(final String assetId) {
        // Parses Type:Id into an AssetId, e.g. Article:123; blank input, extra colons or a
        // non-number id give null.
        AssetId id = null;
        if (!StringUtils.isBlank(assetId)) {
            String[] assetIdArr = assetId.trim().split(":");
            if (assetIdArr.length == 2) {
                String aType = assetIdArr[0];
                String aId = assetIdArr[1];

                if (StringUtils.isNotBlank(aType) && NumberUtils.isNumber(aId)) {
                    // An id that passes isNumber but is not a whole long, such as 1.5, reaches
                    // toLong, which yields 0 in that case.
                    id = new AssetIdImpl(aType.trim(), NumberUtils.toLong(aId));
                }
            }
        }
        return id;
    }

    /**
     * Key under which the tag set is stored on the ICS object.
     */
    private static final String TAGS_TO_FLUSH = "@tags-to-flush-list@";

    /**
     * Add tag to flush to list of tags to flush.
     * 
     * @param ics 
     *   The ICS context.
     * @param tag 
     *   The tag to flush.
     * @param afterPublish 
     *   If true then assume context of post-publish handler and use APL to store list.
     *   If false use ICS.
     */
    public static void addTagToFlush(final ICS ics, final String tag, final boolean afterPublish) {
        // The tag always goes into the set stored on the ICS, created on first use; duplicates
        // collapse.
        @SuppressWarnings("unchecked")
        Set<String> list = (Set<String>) ics.GetObj(TAGS_TO_FLUSH);
        if (list == null) {
            list = new HashSet<String>();
            ics.SetObj(TAGS_TO_FLUSH, list);
        }
        list.add(tag);
        // After publish the tag is also recorded in the publish list under the current
        // PUBSESSIONID so getTagsToFlush can read it there.
        if (afterPublish) {
            AssetPublishList apl = new AssetPublishList(ics);
            String pubsessionid = ics.GetVar("PUBSESSIONID");
            try {
                apl.addSessionTags(pubsessionid, Arrays.asList(new String[] { tag }));
            } catch (AssetException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * get list of tags to flush from APL then ICS
     * 
     * @param ics 
     *   The ICS context.
     * @param afterPublish 
     *   If true then assume context of post-publish handler and get list from APL.
     *   If false get list from ICS.
     */
    public static Set<String> getTagsToFlush(final ICS ics, final boolean afterPublish) {
        // After publish the tags come only from the publish session list; otherwise from the ICS
        // set.
        if (afterPublish) {
            Set<String> ret = new HashSet<String>();
            AssetPublishList apl = new AssetPublishList(ics);
            String pubsessionid = ics.GetVar("PUBSESSIONID");
            try {
                IList list = apl.getSessionTags(pubsessionid);
                for (int i = 1; i <= list.numRows(); i++) {
                    list.moveTo(i);
                    ret.add(list.getValue("tag"));
                }
            } catch (AssetException e) {
                throw new RuntimeException(e);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
            // An empty session gives the shared immutable empty set.
            return ret.isEmpty() ? Collections.<String> emptySet() : ret;
        } else {
            @SuppressWarnings("unchecked")
            Set<String> ret = (Set<String>) ics.GetObj(TAGS_TO_FLUSH);
            // Returns the stored set itself, so changes to it alter what later calls see; no set
            // gives an immutable empty one.
            return ret == null ? Collections.<String> emptySet() : ret;
        }
    }

    /**
     * Removes the session's assets from the publish list; failures are only logged.
     */
    public static void cleanUpAPL(final ICS ics, final String pubsessionid) {
        try {
            new AssetPublishList(ics).deleteSessionAssets(pubsessionid);
        } catch (AssetException e) {
            _logger.error(e);
        }
    }

}
