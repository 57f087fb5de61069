/*
 * Builds, caches and changes asset type definitions on top of the content server's asset APIs,
 * with every call made through one ICS context held by the manager. findByName assembles an
 * AssetTypeDef from the stored type row plus either the complex-asset manager or a simple IAsset,
 * and caches it under a "type" or "type:subtype" key. Deletion, association changes and type
 * creation run as ordered sequences of server calls that stop on the first failure. Deletion and
 * association changes evict every cached entry for the affected type, so the next findByName
 * rebuilds it. Two creation paths exist: one for a single AssetMaker type and one for a six-type
 * flex family.
 */
package com.ralbevex.assetapi.def;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.ISyncHash;
import COM.FutureTense.Interfaces.Utilities;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.search.util.AssetIndexSourceConfigHandler;
import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.util.Attribute;
import com.openmarket.assetframework.assettypemanager.AssetTypeManager;
import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.assetframework.interfaces.AssetTypeManagerFactory;
import com.openmarket.assetframework.interfaces.IAssetManager;
import com.openmarket.assetframework.interfaces.IAssetTypeManager;
import com.openmarket.assetmaker.asset.AMAsset;
import com.openmarket.assetmaker.asset.AssetMaker;
import com.openmarket.assetmaker.asset.CreateStubElements;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.gator.interfaces.FlexTypeManagerFactory;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AssetType;
import com.openmarket.xcelerate.association.AssocNamed;
import com.openmarket.xcelerate.association.AssocNamedManager;
import com.openmarket.xcelerate.association.AssocNamedSubtypeList;
import com.openmarket.xcelerate.commands.AssetDispatcher;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.IAssetTypeProperties;
import com.openmarket.xcelerate.interfaces.ISubtypeList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public final class AssetTypeDefManagerImpl implements AssetTypeDefManager {

    /**
     * Request context that every lookup, save, element call and errno check in this class goes
     * through; errors are read back from it with GetErrno after server calls.
     */
    private ICS _ics;

    /**
     * Shared cache of built AssetTypeDef objects, keyed by the string from _getCacheKey.
     * findByName fills it, and _dropCached evicts from it.
     */
    private ISyncHash _assetTypeDefCache = null;

    public AssetTypeDefManagerImpl(ICS ics) {
        _ics = ics;
        // The cache is fetched by name from the ICS, using this interface's class name, so every
        // manager that asks its ICS for that name gets the same hash. The remaining arguments are
        // passed through exactly as written.
        _assetTypeDefCache = _ics.GetSynchronizedHash(AssetTypeDefManager.class
                .getName(),
                true,
                -1,
                1000,
                true,
                true);
    }

    /**
     * return the AssetTypeDef for the given assettype
     * 
     * @param assetTypeName
     * @param subtype
     *            - subtype of the given assettype
     * @return valid AssetTypeDef for the given assettype and the subtype. If
     *         the given asset type can not be loaded, the method throws
     *         AssetAccessException
     * @throws AssetAccessException
     */
    public AssetTypeDef findByName(String assetTypeName, String subtype)
            throws AssetAccessException {
        // A null or empty subtype maps to the bare type key, so findByName("Page", null) and
        // findByName("Page", "") share one cache entry.
        String cacheKey = _getCacheKey(assetTypeName, subtype);
        AssetTypeDef ret = (AssetTypeDef) _assetTypeDefCache.get(cacheKey);

        // A cache miss builds a complete definition; a hit returns the stored instance without
        // checking the server again.
        if (null == ret) {
            ret = new AssetTypeDefImpl();

            // The stored type row is loaded first, so an unknown type fails before any manager or
            // IAsset is created.
            AssetType type = AssetType.Load(_ics, assetTypeName);

            if (null == type) {
                throw new AssetAccessException("type " + assetTypeName
                        + " not found");
            }

            IAssetTypeProperties props = null;

            List<AttributeDef> attDef = null;

            List<AttributeDef> parentAttr = null;

            List<AssetAssociationDef> associationDef = null;

            // determine this is complex assets or simple assets
            if (AssetUtil.isComplexAsset(_ics, assetTypeName)) {
                // Complex types take attributes, properties and parent definitions from the asset
                // manager that the type manager locates for the type. Associations come from the
                // static Asset helper in both branches, but this one passes the type name
                // explicitly.
                try {
                    IAssetTypeManager atm = AssetTypeManagerFactory
                            .getATM(_ics);
                    IAssetManager manager = atm
                            .locateAssetManager(assetTypeName);

                    attDef = manager.getAttributeDefs(subtype);

                    props = manager.getAssetTypeProperties();

                    associationDef = com.openmarket.xcelerate.asset.Asset
                            .getAssetAssociationDefs(_ics, assetTypeName,
                                    subtype);
                    // Parent definitions are only fetched for a concrete subtype; with a null
                    // subtype, and always in the simple branch, parentDefs stays null.
                    if (null != subtype) {
                        parentAttr = manager.getParentDefs(subtype);
                    }
                } catch (AssetException e) {
                    throw new AssetAccessException(e);
                }
            } else {
                // Simple types read attribute definitions from a fresh IAsset of the type, and
                // read type properties from the static helper rather than from a manager.
                IAsset asset = com.openmarket.xcelerate.asset.Asset
                        .CreateIAsset(_ics, assetTypeName);

                attDef = asset.getAttributeDefs(_ics);

                props = com.openmarket.xcelerate.asset.Asset
                        .callGetAssetTypeProperties(_ics, assetTypeName);
                try {
                    associationDef = asset
                            .getAssetAssociationDefs(_ics, subtype);
                } catch (AssetException e) {
                    throw new AssetAccessException(e);
                }
            }

            // The type row supplies name, description and plural, while the branch above supplies
            // props, attributes, associations and parents. A null props still yields a default
            // properties object (see _getAssetTypeDefProps).
            ret.setName(assetTypeName);
            ret.setDescription(type.Get("description"));
            ret.setSubtype(subtype);
            ret.setPlural(type.Get(AssetType.PLURAL));
            ret.setProperties(_getAssetTypeDefProps(props));

            ret.setAttributeDefs(attDef);

            ret.setAssociations(associationDef);

            ret.setParentDefs(parentAttr);

            // The can-be-child flag is true only when the stored column equals
            // AssetType.CANBECHILDTRUE exactly; any other value gives false.
            ret.setCaBeChild(type.Get(AssetType.CANBECHILD).equals(
                    AssetType.CANBECHILDTRUE));

            // A request variable "adfnocache" equal to "true" skips caching for this one build.
            // The variable is then reset to "", so the next lookup in the same request caches
            // again.
            if (!(("true").equals(_ics.GetVar("adfnocache")))) {
                _assetTypeDefCache.put(cacheKey, ret);
            } else {
                _ics.SetVar("adfnocache", "");
            }
        }

        return ret;
    }

    /**
     * Joins type and subtype with a colon, e.g. ("Product", "Shoe") gives "Product:Shoe" and
     * ("Product", null) gives "Product". _dropCached relies on this exact format.
     */
    private String _getCacheKey(String assetTypeName, String subtype) {
        String ret = assetTypeName;

        // The empty-string check keeps "" from producing a key like "Product:" that would differ
        // from the null-subtype key.
        if (null != subtype && subtype.length() > 0) {
            ret += ":" + subtype;
        }

        return ret;
    }

    /**
     * find all asset types defined in the Content Server
     * 
     * @return list of asset type names
     * @throws AssetAccessException
     */
    public List<String> getAssetTypes() throws AssetAccessException {
        List<String> ret = new ArrayList<String>();
        // Lists every type row with an empty filter list and reads the "assettype" column from
        // each row; no rows, or a null list, returns an empty list.
        IList types = AssetType.List(_ics, new FTValList(), "assettype");
        if (null != types && types.hasData()) {
            for (int x = 0; x < types.numRows(); x++) {
                try {
                    // A row without an "assettype" column aborts the whole listing with
                    // AssetAccessException rather than skipping the row.
                    ret.add(types.getValue("assettype"));
                } catch (NoSuchFieldException e) {
                    throw new AssetAccessException(e);
                }
                types.moveToRow(1, 0);
            }
        }

        return ret;
    }

    /**
     * find all sub types for the given asset type name
     * 
     * @param assetType
     * @return list of subtypes of the given assettype
     * @throws AssetAccessException
     * 
     */
    public List<String> getSubTypes(String assetType)
            throws AssetAccessException {
        List<String> ret = new ArrayList<String>();

        // Reads the legal subtypes for the type, with null as the third argument; rows whose
        // "subtype" value is null or empty are left out of the result.
        IList subTypes = Asset.callGetLegalSubtypes(_ics, assetType, null);

        if (null != subTypes && subTypes.hasData()) {
            for (int x = 0; x < subTypes.numRows(); x++) {
                try {
                    String subtype = subTypes.getValue("subtype");
                    if (null != subtype && subtype.length() > 0) {
                        ret.add(subtype);
                    }
                } catch (NoSuchFieldException e) {
                    throw new AssetAccessException(e);
                }

                subTypes.moveToRow(1, 0);
            }
        }

        return ret;
    }

    /**
     * internal method to get assettypedefproperties from IAssetTypeProperties.
     * 
     * @param props
     * @return
     */
    private AssetTypeDefProperties _getAssetTypeDefProps(
            IAssetTypeProperties props) {
        // Copies six boolean capabilities from the server's properties into the API's own
        // properties object; a null props returns the object as constructed, with none of them
        // set.
        AssetTypeDefProperties ret = new AssetTypeDefProperties();

        if (null != props) {
            ret.setIsCoreAsset(props.IsCoreAssetType());
            ret.setIsAssetmakerAsset(props.IsAssetMakerAsset());
            ret.setCanAddSubtypes(props.CanAddSubtypes());
            ret.setIsFlexAsset(props.IsFlexAsset());
            ret.setIsNameMustUnique(props.NameMustBeUnique());

            ret.setCanPreview(props.CanPreview());
        }

        return ret;
    }

    /**
     * Not supported.
     * 
     * @param def
     * @throws UnsupportedOperationException
     *             always
     */
    public void create(AssetTypeDef def) throws AssetAccessException {
        // Always throws the unchecked UnsupportedOperationException, not the declared
        // AssetAccessException.
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * this method is to delete an asset type given the asset type name
     * 
     * @param assetTypeNames
     *            - list of assettypenames to be deleted
     * @throws AssetAccessException
     *             if name is null, or there is no asettype with this name, or
     *             there are some assets associated with this type
     */
    public void delete(List<String> assetTypeNames)
            throws AssetAccessException {
        // check if the asset type still has assets associated with it.
        String assettypes = _toCommaString(assetTypeNames);

        // Checks references across all requested types in one query by passing them as a single
        // comma-joined string, e.g. ["A","B"] becomes "A,B". Any referencing asset blocks the
        // whole batch before anything is deleted.
        IList referenceAssets = Asset.GetReferencesToTypes(_ics,
                assettypes,
                "exclue");

        if (null != referenceAssets && referenceAssets.hasData()) {
            throw new AssetAccessException("Asset types "
                    + assetTypeNames
                    + " can not be deleted since they are used by\n"
                    + " the following assets "
                    + toString(referenceAssets));
        }

        // check the asset type can be deleted or not.
        _canDelete(assetTypeNames);

        // can be deleted
        for (String assettype : assetTypeNames) {
            // Types are deleted one at a time after _canDelete has checked every one of them. If a
            // later deletion fails, the earlier types stay deleted and their cache entries stay
            // dropped, because this method undoes nothing.
            Asset.DeleteAssetType(_ics, assettype);
            // The server reports failure through the ICS errno; a negative value stops the loop
            // and adds the first error detail variable to the message.
            int error = _ics.GetErrno();
            if (error < 0) {
                throw new AssetAccessException(
                        "Error met when deleting Asset Type " + assettype
                                + " with error code " + error + ", "
                                + _ics.GetVar("errdetail1"));
            }
            // Evicts only after a successful deletion, so a failing type keeps its cached
            // definition.
            _dropCached(assettype);
        }

    }

    /**
     * Drops the cached definitions of the type, its subtypes' included, so the next findByName
     * builds them again.
     */
    private void _dropCached(String assettype) {
        // Removes the bare type key and every "type:subtype" key. For "Product", the keys
        // "Product" and "Product:Shoe" go, but "ProductX" and "ProductX:Shoe" stay, because the
        // colon is part of the prefix.
        _assetTypeDefCache.keySet().removeIf(
                key -> key.equals(assettype) || key.toString().startsWith(assettype + ":"));
    }

    /**
     * return if assettypes are ok to be deleted. The method checks if the
     * account has the permission to delete the assets. It also checks if the
     * asset type to be deleted are AssetMaker asset types or not. For now,
     * Content Server only supports AssetMaker asset type deletion
     * 
     * @param assettypes
     * @return
     * @throws AssetAccessException
     */
    private boolean _canDelete(List<String> assettypes)
            throws AssetAccessException {
        // check ACLS, check to see if it is mapped to assetmaker descriptor
        // file
        AssetType.Create(_ics);

        // The user must belong to at least one of the listed groups, or no type in the batch may
        // be deleted.
        boolean aclCheck = _ics.UserIsMember("SiteGod,xceleditor,xceladmin");

        if (!aclCheck) {
            throw new AssetAccessException(
                    "Login user does not have the privilege to delete an Asset Type");
        }

        // Each name must load and must have AMAsset as its logic class. The first name that fails
        // either check throws, and later names are not examined.
        for (String name : assettypes) {
            AssetType exist = AssetType.Load(_ics, name);

            if (null == exist) {
                throw new AssetAccessException("Asset Type " + name
                        + " does not exist in Content Server, thus "
                        + "it can not be deleted.");
            } else if (!exist.Get("logic").equals(
                    com.openmarket.assetmaker.asset.AMAsset.class.getName())) {
                throw new AssetAccessException(
                        "Currently, only AssetMaker asset type deletion is supported by Content Server");
            }

        }

        // Only reached when every check passed; every failure throws, so the return value carries
        // no extra information.
        return true;
    }

    /**
     * Formats referencing rows as "type:id," pairs for the delete error message, e.g. two rows
     * give "Page:10,Page:11,", trailing comma included.
     */
    private String toString(IList referenceAssets) {
        StringBuilder sb = new StringBuilder();
        int i = 1;
        // Rows are visited by absolute position starting at 1 until moveTo reports no such row.
        while (referenceAssets.moveTo(i++)) {
            try {
                // A row missing either column is skipped without output, though a row can still be
                // half written if only the id is missing.
                sb.append(referenceAssets.getValue("assettype")).append(":")
                        .append(referenceAssets.getValue("assetid"));
                sb.append(",");
            } catch (NoSuchFieldException e) {
                // ignore
            }
        }

        return sb.toString();
    }

    /**
     * @param assetTypeNames
     * @return
     */
    private String _toCommaString(List<String> assetTypeNames) {
        // Puts a comma before every element but the first, so ["A","B","C"] gives "A,B,C" and an
        // empty list gives "".
        StringBuilder sb = new StringBuilder();
        boolean needComma = false;
        for (String assettype : assetTypeNames) {
            if (needComma) {
                sb.append(",");
            } else {
                needComma = true;
            }
            sb.append(assettype);
        }

        return sb.toString();
    }

    /**
     * Not supported.
     * 
     * @return null
     */
    public AttributeDef newAttributeDef() {
        // Returns null in place of a new object; callers must handle null.
        return null;
    }

    /**
     * Not supported.
     * 
     * @return null
     */
    public AssetTypeDef newAssetTypeDef() {
        // Returns null in place of a new object; callers must handle null.
        return null;
    }

    /**
     * Not supported.
     * 
     * @return null
     */

    public AssetAssociationDef newAssociationDef() {
        // Returns null in place of a new object; callers must handle null.
        return null;
    }

    /**
     * this method is to create AssetMaker type in content server
     * 
     * @param assetTypeName
     * @param descriptorFileName
     * @param descriptorXML
     * @param addGeneralCategory
     *            - true if a default "General" category is added for the new
     *            asset type, false otherwise
     * @param enableAssetTypeIndex
     *            - true for enable asset type index, false - otherwise
     * @return true once the type is created
     * @throws AssetAccessException
     */
    public boolean createAssetMakerAssetType(String assetTypeName,
            String descriptorFileName,
            String descriptorXML,
            boolean addGeneralCategory,
            boolean enableAssetTypeIndex) throws AssetAccessException {
        boolean ret = true;

        // Both inputs are checked before any parsing or server work, so bad arguments leave the
        // server untouched.
        if (!Utilities.goodString(assetTypeName)) {
            throw new AssetAccessException(
                    "Asset Type can not be null for creating Asset Maker asset type");
        }

        // The file name check is case-insensitive on the extension, so "Article.XML" passes.
        if (!Utilities.goodString(descriptorFileName)
                || !descriptorFileName.toLowerCase().endsWith(".xml")) {
            throw new AssetAccessException(
                    "Asset Maker descriptor file needs to be a xml file");
        }

        AssetMaker am = new AssetMaker();
        FTValList out = new FTValList();

        // Parse failures come back as a null document, with the error number and message placed in
        // the out list, and are reported together in the exception.
        final Document document = am.parseDocument(descriptorXML, out, true);

        if (null == document) {
            throw new AssetAccessException("Descriptor file error "
                    + out.getValString("assetmakererrnomessage")
                    + " with error code "
                    + out.getValString("assetmakererrno"));
        }

        final Element e = document.getRoot();
        // The descriptor's root NAME attribute must equal the requested type name exactly. A
        // missing NAME yields " " from getAttributeValue, which never equals a good name.
        String type = getAttributeValue(e, "NAME");

        if (!assetTypeName.equals(type)) {
            throw new AssetAccessException("type has to match");
        }

        // The new type object is created before the existence check; nothing is saved unless the
        // type is absent.
        AssetType at = AssetType.Create(_ics);

        AssetType exist = AssetType.Load(_ics, assetTypeName);

        if (null != exist) {
            throw new AssetAccessException("Asset Type " + assetTypeName
                    + " already exist in Content Server");
        }

        // Description, plural and default directory come from the descriptor root, and become " "
        // when the attribute is missing. The descriptor XML and file name are stored on the type
        // row.
        at.Set("assettype", assetTypeName);
        at.Set("description", getAttributeValue(e, "DESCRIPTION"));
        at.Set("plural", getAttributeValue(e, "PLURAL"));
        at.Set("logic", AMAsset.class.getName());
        at.Set("urldescriptor", descriptorXML);
        at.Set("urldescriptor_file", descriptorFileName);
        // AssetMaker types are always created with can-be-child set to "T".
        at.Set("canbechild", "T");
        at.Set("defdir", getAttributeValue(e, "DEFDIR"));

        // Save, Install, stub copying, category and index run in this order, and a failure throws
        // without undoing earlier steps. A type saved here stays saved even if Install fails.
        int errno = at.Save(_ics);

        if (errno < 0) {
            throw new AssetAccessException(
                    "Error met when creating asset type " + assetTypeName
                            + ". Error code is " + errno);
        }

        // Installs the type with the descriptor's DEFDIR and the fixed group list as ACLs, passing
        // an empty vector and false as given.
        errno = AMAsset.Install(_ics,
                new Vector<String>(),
                getAttributeValue(e, "DEFDIR"),
                "Browser,SiteGod,xceleditor,xceladmin",
                false,
                assetTypeName);
        if (errno < 0) {
            throw new AssetAccessException(
                    "Error met when creating asset type " + assetTypeName
                            + ". Error code is " + errno);
        }
        // Copies stub element files for the type. Success is judged by the ICS errno, and the
        // returned string is only used as error detail.
        CreateStubElements cse = new CreateStubElements();
        cse.setICS(_ics);
        String result = cse.CopyStubElementFiles(assetTypeName,
                new FTValList());

        if (_ics.GetErrno() < 0) {
            throw new AssetAccessException(
                    "Error met creating asset type with error code returned: "
                            + _ics.GetErrno() + ". Error details are " + result);
        }

        // The optional steps run only after the type is fully installed; neither reports failure
        // back to this method.
        if (addGeneralCategory) {
            _addGeneralCategory(_ics, assetTypeName);
        }

        if (enableAssetTypeIndex) {
            _enableAssetTypeIndex(assetTypeName);
        }

        return ret;
    }

    /**
     * 
     * @param assetTypeName
     */
    private void _enableAssetTypeIndex(String assetTypeName) {
        // Turns on search indexing for one type by passing the "Enable" action to the index
        // configuration handler.
        AssetIndexSourceConfigHandler handler = new AssetIndexSourceConfigHandler(
                _ics);
        handler.manageAssetTypeIndex(assetTypeName,
                "Enable");
    }

    /**
     * Creates a flex family of six types: filter, attribute, parent definition, definition, parent
     * and asset. Existence is checked for all six before anything is created, and the result
     * decides which branch runs.
     */
    public boolean createFlexFamily(FlexAssetFamilyInfo flexAssetFamilyInfo)
            throws AssetAccessException {
        boolean attributeExist = assetTypeExist(flexAssetFamilyInfo
                .getFlexAttributeInfo().getAssetTypeName());
        boolean pdExist = assetTypeExist(flexAssetFamilyInfo
                .getFlexParentDefInfo().getAssetTypeName());
        boolean dExist = assetTypeExist(flexAssetFamilyInfo.getFlexDefInfo()
                .getAssetTypeName());
        boolean pExist = assetTypeExist(flexAssetFamilyInfo
                .getFlexParentInfo().getAssetTypeName());
        boolean aExist = assetTypeExist(flexAssetFamilyInfo.getFlexAssetInfo()
                .getAssetTypeName());
        boolean fExist = assetTypeExist(flexAssetFamilyInfo
                .getFlexFilterInfo().getAssetTypeName());

        // Base directory for the installed elements, read from the xcelerate.defaultbase property;
        // _postCreate joins each type's directory onto it.
        String baseDir = _ics.GetProperty("xcelerate.defaultbase",
                "futuretense.ini;futuretense_xcel",
                false);

        AssetTypeManager atm = new AssetTypeManager(_ics);

        // a new attribute type can not be combined with already existing
        // family member types
        if (!attributeExist) {
            // With a new attribute type, every other member must also be new, so existing types
            // are never pulled into a new family.
            if (pdExist || dExist || pExist || aExist || fExist) {
                throw new AssetAccessException(
                        "Flex asset family can not be created "
                                + "because existing asset types are trying to be reassigned to new flex asset family");
            }

            // Rows are saved in dependency order (filter, attribute, parent definition,
            // definition, parent, asset). The first four get the "Administration" category and the
            // last two get "Catalog"; filter and attribute get can-be-child "F" and the rest "T".
            _create(atm,
                    flexAssetFamilyInfo.getFlexFilterInfo(),
                    "F",
                    com.openmarket.gator.flexfilters.FlexFilterManager.class
                            .getName(),
                    "Administration");
            _create(atm,
                    flexAssetFamilyInfo.getFlexAttributeInfo(),
                    "F",
                    com.openmarket.gator.attributes.AttributeManager.class
                            .getName(),
                    "Administration");
            _create(
                    atm,
                    flexAssetFamilyInfo.getFlexParentDefInfo(),
                    "T",
                    com.openmarket.gator.flexgrouptemplates.FlexGroupTemplateManager.class
                            .getName(),
                    "Administration");
            _create(atm,
                    flexAssetFamilyInfo.getFlexDefInfo(),
                    "T",
                    com.openmarket.gator.flextemplates.FlexTemplateManager.class
                            .getName(),
                    "Administration");
            _create(atm,
                    flexAssetFamilyInfo.getFlexParentInfo(),
                    "T",
                    com.openmarket.gator.flexgroups.FlexGroupManager.class
                            .getName(),
                    "Catalog");
            _create(atm,
                    flexAssetFamilyInfo.getFlexAssetInfo(),
                    "T",
                    com.openmarket.gator.flexassets.FlexAssetManager.class
                            .getName(),
                    "Catalog");

            // Each flex type manager registers a member together with the members it depends on,
            // all created above. Every registration is followed by _postCreate, which adds its
            // elements and SQL and installs it.
            try {
                FlexTypeManagerFactory
                        .getFlexFilterTypeManager(_ics)
                        .add(flexAssetFamilyInfo.getFlexFilterInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexAttributeInfo()
                                        .getAssetTypeName());
                // For the filter type, the install directory comes from the attribute type's name,
                // not the filter's own name.
                _postCreate(flexAssetFamilyInfo.getFlexFilterInfo()
                        .getAssetTypeName(),
                        "Filters",
                        "Filters",
                        baseDir,
                        flexAssetFamilyInfo.getFlexAttributeInfo()
                                .getAssetTypeName());

                _postCreate(flexAssetFamilyInfo.getFlexAttributeInfo()
                        .getAssetTypeName(),
                        "Attributes",
                        "Attributes",
                        baseDir,
                        flexAssetFamilyInfo.getFlexAttributeInfo()
                                .getAssetTypeName());

                // Parent definitions are tied to the attribute and filter types; the definition,
                // parent and asset registrations below each add one more already-registered member
                // to the list.
                FlexTypeManagerFactory
                        .getFlexGroupTemplateTypeManager(_ics)
                        .add(flexAssetFamilyInfo.getFlexParentDefInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexAttributeInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexFilterInfo()
                                        .getAssetTypeName());
                _postCreate(flexAssetFamilyInfo.getFlexParentDefInfo()
                                .getAssetTypeName(),
                        "FlexTmpls",
                        "FlexDefinitions",
                        baseDir,
                        flexAssetFamilyInfo.getFlexParentDefInfo()
                                .getAssetTypeName());

                FlexTypeManagerFactory
                        .getFlexTemplateTypeManager(_ics)
                        .add(flexAssetFamilyInfo.getFlexDefInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexParentDefInfo()
                                        .getAssetTypeName(),

                                flexAssetFamilyInfo.getFlexAttributeInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexFilterInfo()
                                        .getAssetTypeName());
                _postCreate(flexAssetFamilyInfo.getFlexDefInfo()
                                .getAssetTypeName(),
                        "FlexTmpls",
                        "FlexDefinitions",
                        baseDir,
                        flexAssetFamilyInfo.getFlexDefInfo().getAssetTypeName());

                FlexTypeManagerFactory
                        .getFlexGroupTypeManager(_ics)
                        .add(flexAssetFamilyInfo.getFlexParentInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexParentDefInfo()
                                        .getAssetTypeName(),

                                flexAssetFamilyInfo.getFlexAttributeInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexFilterInfo()
                                        .getAssetTypeName());
                _postCreate(flexAssetFamilyInfo.getFlexParentInfo()
                                .getAssetTypeName(),
                        "FlexGroups",
                        "FlexGroups",
                        baseDir,
                        flexAssetFamilyInfo.getFlexParentInfo()
                                .getAssetTypeName());

                FlexTypeManagerFactory
                        .getFlexAssetTypeManager(_ics)
                        .add(flexAssetFamilyInfo.getFlexAssetInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexParentInfo()
                                        .getAssetTypeName(),

                                flexAssetFamilyInfo.getFlexParentDefInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexAttributeInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexFilterInfo()
                                        .getAssetTypeName());

                _postCreate(flexAssetFamilyInfo.getFlexAssetInfo()
                                .getAssetTypeName(),
                        "FlexAssets",
                        "FlexAssets",
                        baseDir,
                        flexAssetFamilyInfo.getFlexAssetInfo()
                                .getAssetTypeName());
            } catch (AssetException e) {
                throw new AssetAccessException(e);
            }
        } else {
            // With an existing attribute type, only the other five are created and registered
            // against it; their existence results are not checked in this branch.
            _create(atm,
                    flexAssetFamilyInfo.getFlexFilterInfo(),
                    "F",
                    com.openmarket.gator.flexfilters.FlexFilterManager.class
                            .getName(),
                    "Administration");
            _create(
                    atm,
                    flexAssetFamilyInfo.getFlexParentDefInfo(),
                    "T",
                    com.openmarket.gator.flexgrouptemplates.FlexGroupTemplateManager.class
                            .getName(),
                    "Administration");
            _create(atm,
                    flexAssetFamilyInfo.getFlexDefInfo(),
                    "T",
                    com.openmarket.gator.flextemplates.FlexTemplateManager.class
                            .getName(),
                    "Administration");
            _create(atm,
                    flexAssetFamilyInfo.getFlexParentInfo(),
                    "T",
                    com.openmarket.gator.flexgroups.FlexGroupManager.class
                            .getName(),
                    "Catalog");
            _create(atm,
                    flexAssetFamilyInfo.getFlexAssetInfo(),
                    "T",
                    com.openmarket.gator.flexassets.FlexAssetManager.class
                            .getName(),
                    "Catalog");

            // Same registration and install sequence as the new-attribute branch, minus creating
            // the attribute type and running its _postCreate.
            try {
                FlexTypeManagerFactory
                        .getFlexFilterTypeManager(_ics)
                        .add(flexAssetFamilyInfo.getFlexFilterInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexAttributeInfo()
                                        .getAssetTypeName());
                _postCreate(flexAssetFamilyInfo.getFlexFilterInfo()
                        .getAssetTypeName(),
                        "Filters",
                        "Filters",
                        baseDir,
                        flexAssetFamilyInfo.getFlexAttributeInfo()
                                .getAssetTypeName());

                FlexTypeManagerFactory
                        .getFlexGroupTemplateTypeManager(_ics)
                        .add(flexAssetFamilyInfo.getFlexParentDefInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexAttributeInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexFilterInfo()
                                        .getAssetTypeName());
                _postCreate(flexAssetFamilyInfo.getFlexParentDefInfo()
                                .getAssetTypeName(),
                        "FlexTmpls",
                        "FlexDefinitions",
                        baseDir,
                        flexAssetFamilyInfo.getFlexParentDefInfo()
                                .getAssetTypeName());

                FlexTypeManagerFactory
                        .getFlexTemplateTypeManager(_ics)
                        .add(flexAssetFamilyInfo.getFlexDefInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexParentDefInfo()
                                        .getAssetTypeName(),

                                flexAssetFamilyInfo.getFlexAttributeInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexFilterInfo()
                                        .getAssetTypeName());
                _postCreate(flexAssetFamilyInfo.getFlexDefInfo()
                                .getAssetTypeName(),
                        "FlexTmpls",
                        "FlexDefinitions",
                        baseDir,
                        flexAssetFamilyInfo.getFlexDefInfo().getAssetTypeName());

                FlexTypeManagerFactory
                        .getFlexGroupTypeManager(_ics)
                        .add(flexAssetFamilyInfo.getFlexParentInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexParentDefInfo()
                                        .getAssetTypeName(),

                                flexAssetFamilyInfo.getFlexAttributeInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexFilterInfo()
                                        .getAssetTypeName());
                _postCreate(flexAssetFamilyInfo.getFlexParentInfo()
                                .getAssetTypeName(),
                        "FlexGroups",
                        "FlexGroups",
                        baseDir,
                        flexAssetFamilyInfo.getFlexParentInfo()
                                .getAssetTypeName());

                FlexTypeManagerFactory
                        .getFlexAssetTypeManager(_ics)
                        .add(flexAssetFamilyInfo.getFlexAssetInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexParentInfo()
                                        .getAssetTypeName(),

                                flexAssetFamilyInfo.getFlexParentDefInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexAttributeInfo()
                                        .getAssetTypeName(),
                                flexAssetFamilyInfo.getFlexFilterInfo()
                                        .getAssetTypeName());

                _postCreate(flexAssetFamilyInfo.getFlexAssetInfo()
                                .getAssetTypeName(),
                        "FlexAssets",
                        "FlexAssets",
                        baseDir,
                        flexAssetFamilyInfo.getFlexAssetInfo()
                                .getAssetTypeName());
            } catch (AssetException e) {
                throw new AssetAccessException(e);
            }
        }

        return true;
    }

    public boolean addAssociation(String assettype,
            String name,
            String description,
            String childtype,
            String depType,
            boolean multiValues,
            List<String> subtypes) throws AssetAccessException {
        // The child type is only validated when one is given; a null or empty child type is stored
        // as passed.
        if (null != childtype && childtype.length() > 0) {
            _checkCanBeChild(childtype);
        }

        AssocNamed an = new AssocNamed();

        an.setType(assettype);
        an.setName(name);
        an.setDescription(description);
        an.setChildType(childtype);

        // The dependency type and multivalued flag are only set when given, leaving the AssocNamed
        // defaults otherwise.
        if (Utilities.goodString(depType)) {
            an.setDepType(depType);
        }

        if (multiValues) {
            an.setMultivalued("T");
        }

        try {
            ISubtypeList list = new AssocNamedSubtypeList();

            // A null subtype list saves the association with an empty subtype list; each given
            // subtype is added with the flag "T".
            if (null != subtypes) {
                for (String subtype : subtypes) {
                    list.addSubs(subtype, "T");
                }
            }

            an.setSubtypes(list);

            AssocNamedManager anm = new AssocNamedManager(_ics);

            // The cache for the parent type is dropped right after the save, before the errno is
            // checked, so a failed save still forces a rebuild.
            anm.save(an);
            _dropCached(assettype);

            // Returns false rather than throwing when the save leaves a non-zero errno; only
            // AssetException becomes AssetAccessException.
            return 0 == _ics.GetErrno();
        } catch (AssetException e) {
            throw new AssetAccessException(e);
        }
    }

    private void _checkCanBeChild(String childtype) throws AssetAccessException {
        // "*" is accepted without loading any type.
        if ("*".equals(childtype)) {
            return;
        }

        AssetType t = AssetType.Load(_ics, childtype);

        if (null == t) {
            throw new AssetAccessException("Can not load AssetType "
                    + childtype + ", it might not exist in Content Server");
        }

        // Only a stored can-be-child value of exactly "T" passes; any other value, including
        // lowercase, is rejected.
        if (!"T".equals(t.Get(AssetType.CANBECHILD))) {
            throw new AssetAccessException("AssetType " + childtype
                    + " can not be defined as child of other asset type");
        }
    }

    private void _postCreate(String assettype,
            String elementtype,
            String sqltype,
            String baseDir,
            String dir) throws AssetAccessException {
        // Calls the addElements element and then the addSQL element. The same value list is
        // reused, so the second call also sees elementtype and AssetType, with sqltype added.
        FTValList values = new FTValList();
        values.setValString("elementtype", elementtype);
        values.setValString("AssetType", assettype);
        _ics.CallElement("OpenMarket/Gator/FlexibleAssets/AssetMaker/"
                + "addElements", values);

        // sqltype is set only after addElements has run, so that element is called without it.
        values.setValString("sqltype", sqltype);
        _ics.CallElement("OpenMarket/Gator/FlexibleAssets/AssetMaker/addSQL",
                values);

        FTValList valList = new FTValList();
        valList.setValString("TYPE", assettype);
        valList.setValString("ACL", "Browser,SiteGod,xceleditor,xceladmin");
        // Install directory is baseDir joined with dir, e.g. base "/cs" and dir "Attributes" give
        // the path for "Attributes" under "/cs".
        valList.setValString("DIR", Utilities.fileName(baseDir, dir));
        AssetDispatcher.Install(_ics, valList);

        // The errno is read once, after all three calls, and a non-zero value throws with the ICS
        // complex-error message.
        if (0 != _ics.GetErrno()) {
            throw new AssetAccessException("Error met when saivng asset type "
                    + assettype + ".\n Error code returned is "
                    + _ics.GetErrno() + ". Error detail is "
                    + _ics.getComplexError().getMessage());
        }
    }

    private void _create(AssetTypeManager atm,
            AssetTypeInfo assettypeinfo,
            String canBeChild,
            String classname, String Category) throws AssetAccessException {
        // Each family member is saved as a ComplexAsset type; Save's own return value is ignored,
        // and the ICS errno decides success.
        AssetType at = AssetType.Create(_ics);

        at.Set("assettype", assettypeinfo.getAssetTypeName());
        at.Set("description", assettypeinfo.getDescription());
        at.Set("plural", assettypeinfo.getPlural());
        at.Set("logic", ComplexAsset.class.getName());
        at.Set("canbechild", canBeChild);

        // Saving must succeed before the type manager is told the manager class and category, so
        // setAsset never runs for an unsaved type.
        at.Save(_ics);

        if (0 != _ics.GetErrno()) {
            throw new AssetAccessException("Error met when saivng asset type "
                    + assettypeinfo.getAssetTypeName() + ".\n Error code "
                    + "returned is " + _ics.GetErrno() + ". Error detail is "
                    + _ics.getComplexError().getMessage());
        }

        try {
            atm.setAsset(assettypeinfo.getAssetTypeName(), classname, Category);
        } catch (AssetException e) {
            throw new AssetAccessException(e);
        }

        // Indexing is opt-in per member through its AssetTypeInfo and runs last, after
        // registration.
        if (assettypeinfo.isAssetTypeIndexingEnabled()) {
            _enableAssetTypeIndex(assettypeinfo.getAssetTypeName());
        }
    }

    /**
     * A type exists exactly when AssetType.Load returns a non-null object for the name.
     */
    private boolean assetTypeExist(String assettype) {
        AssetType at = AssetType.Load(_ics, assettype);

        return (null != at ? true : false);
    }

    /**
     * Adds a "General" category row, code "g", for the type through the catalog manager's addrow
     * command. Whatever CatalogManager returns is not checked.
     */
    private void _addGeneralCategory(ICS ics, String assettype) {
        FTValList valList = new FTValList();
        valList.setValString("assettype", assettype);
        valList.setValString("category", "g");
        valList.setValString("description", "General");
        valList.setValString("tablename", "Category");
        valList.setValString("ftcmd", "addrow");

        ics.CatalogManager(valList);
    }

    /**
     * Looks up a root attribute by name, ignoring case, so "name" matches "NAME". The first match
     * wins.
     */
    private String getAttributeValue(Element e, String attr) {
        String value = "";
        for (Enumeration attributes = e.getAttributes(); attributes
                .hasMoreElements();) {
            Attribute a = (Attribute) attributes.nextElement();
            // The attribute's name object is unwrapped twice to reach the plain string compared
            // here.
            if (a.getName().getName().equalsIgnoreCase(attr)) {
                value = (String) a.getValue();
                if (value != null) {
                    return value;
                } else {
                    // A matched attribute with a null value and an unmatched name both give a
                    // single space; the "" start value is never returned.
                    return " ";
                }
            }
        }
        return " ";
    }
}
