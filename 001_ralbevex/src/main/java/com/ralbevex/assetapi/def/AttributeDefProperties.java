package com.ralbevex.assetapi.def;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Additional properties of an Asset Attribute definition
 */
public final class AttributeDefProperties {

    /**
     * Both flex flags default false and are carried over unchanged by copy().
     */
    private boolean derivedFlexAttribute = false;

    private boolean inheritedFlexAttribute = false;
    
    private AttributeDef filter;

	private AttributeDef multiple;

	private AttributeDef assetid;

	private AttributeDef ordinal;

	private AttributeDef required;
	
	
    private String filterID = null;
    public String getFilterID() {
		return filterID;
	}

	public void setFilterID(String filterID) {
		this.filterID = filterID;
	}

	/**
	 * depType starts null. mirrorDepType, by contrast, starts as EXACT.
	 */
	public DependencyTypeEnum getDepType() {
		return depType;
	}

	public void setDepType(DependencyTypeEnum depType) {
		this.depType = depType;
	}


    /**
     * This attribute is FlexParent, FlexDef, FlexAttribute, or FlexFilter)
     * 
     * @return was this Atribute derived from an AttributeDef
     */
    public boolean isDerivedFlexAttribute() {
        return derivedFlexAttribute;
    }

    
    public void setDerivedFlexAttribute(boolean derivedFlexAttribute) {
        this.derivedFlexAttribute = derivedFlexAttribute;
    }


    
    public boolean isInheritedFlexAttribute() {
        return inheritedFlexAttribute;
    }

    
    public void setInheritedFlexAttribute(boolean inheritedFlexAttribute) {
        this.inheritedFlexAttribute = inheritedFlexAttribute;
    }


    /**
     * Ordinals follow declaration order: SINGLE 0, MULTI 1, MULTI_ORDERED 2, SINGLEUNIQUE 3. New
     * constants appended at the end keep the existing ordinals; reordering changes them.
     */
    public enum ValueCount {
        SINGLE, MULTI, MULTI_ORDERED, SINGLEUNIQUE
    };

    /**
     * A new instance holds one value per attribute until this is set.
     */
    private ValueCount valueCount = ValueCount.SINGLE;

    /**
     * How many values does this attribute hold? SNGLE = 0, MULTI = 1
     * (unordered), MULTI_ORDERED =2
     */
    public ValueCount getValueCount() {
        return valueCount;
    }

    /**
     * @param valueCount
     */
    public void setValueCount(ValueCount valueCount) {
        this.valueCount = valueCount;
    }

    /**
     * If this attributeDef is OnVerse attribute then this property defines
     * the asset type of the attribute that source of on verse attribute
     * 
     * @return asset type of the attribute source
     */
    public String getAssetType() {
        return assetType;
    }

    /**
     * Sets the asset type that contains the attribute that is source of
     * this meta attribute
     * 
     * @param assetType
     */
    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    /**
     * If this attributeDef is OnVerse attribute then this property defines
     * the list of meta attributes(asset types) that result from this
     * attribute property
     * 
     * @return list of asset types if this property is virtual attribute
     */
    public List<String> getAssetTypeDef() {
        // Returns the field itself, not a copy, so changes made through the result alter this
        // instance. It starts as an empty ArrayList and is null only after a null is passed to
        // setAssettTypeDef.
        return assetTypeDef;
    }

    /**
     * Sets list of asset types that this attribute property is dependent on
     * 
     * @param assetTypeDef
     */
    public void setAssettTypeDef(List<String> assetTypeDef) {
        // Keeps the caller's list by reference, so later edits to that list show through here.
        this.assetTypeDef = assetTypeDef;
    }

    /**
     * In case this attribute is dependency of mirror type, this property
     * type of dependency
     * 
     * @return dependency type
     */
    public DependencyTypeEnum getMirrorDepType() {
        return mirrorDepType;
    }

    /**
     * Sets the dependency type
     * 
     * @param dependencyType
     */
    public void setMirrorDepType(DependencyTypeEnum dependencyType) {
        this.mirrorDepType = dependencyType;
    }

    /**
     * Editorial map of attributes for an organizational entity
     * 
     * @return attribute map
     */
    public Map<String, AttributeDef> getDataMap() {
        // Null until setDataMap is called; copy() leaves it null in that case.
        return dataMap;
    }

    /**
     * Sets the attribute map contains attributes to be used in editorial
     * view
     * 
     * @param attributeMap
     */
    public void setDataMap(Map<String, AttributeDef> attributeMap) {
        this.dataMap = attributeMap;
    }

    /**
     * The name of the Editor to use to form attribute. Null if default
     */
    public String getAttributeEditor() {
        return attributeEditor;
    }

    /**
     * @param editor
     */
    public void setAttributeEditor(String editor) {
        this.attributeEditor = editor;
    }
    /**
     * The name of the Editor to use to form attribute. Null if default
     */
    public String getEnhancedAttributeEditor() {
        return eAttributeEditor;
    }

    /**
     * @param editor
     */
    public void setEnhancedAttributeEditor(String editor) {
        this.eAttributeEditor = editor;
    }
    

    /**
     * At times an attribute needs a size to display itself.
     */
    public int getSize() {
        return size;
    }

    /**
     * @param size
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Prevents values of attribute to be changed after creation (Injected
     * assets records)
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * @param isEditable
     */
    public void setEditable(boolean isEditable) {
        this.editable = isEditable;
    }

    /**
     * EnumData is a hash map of AttributeDef but not a list of EnumDef. Each
     * key in the hash map is a Label and its corresponding Value is an
     * instance of AttributeDef.
     * 
     */
    public static final class EnumData {

        /**
         * @param defaultValue
         * @param LabelValueEnums
         */
        public EnumData(String defaultValue, Map LabelValueEnums) {
            // Keeps the given map by reference, without copying it. The raw Map type means keys
            // and values are not type-checked when stored.
            this.enumValues = LabelValueEnums;
            this.defaultValue = defaultValue;
        }

        /**
         * returns a default value of the value defined in this enumeration
         * 
         * @return default value
         */
        public String getDefaultValue() {
            return this.defaultValue;
        }

        /**
         * Returns a reference to set of Labe-Value enumuration pairs
         * 
         * @return enumation values
         */
        public Map getEnumValues() {
            return enumValues;
        }

        private Map enumValues;

        private String defaultValue;
    }

    /**
     * Default value of this attribute
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Default value of this attribute
     * 
     * @param defaultValue
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    private String defaultValue = null;

    /**
     * @return enum data map(key=label, value=AttributeDef)
     */
    public EnumData getEnumData() {
        return enumData;
    }

    /**
     * @param enumData
     */
    public void setEnumData(EnumData enumData) {
        this.enumData = enumData;
    }

    /**
     * This attribute value constrain on minimal number of child rows of its
     * parent attribute
     * 
     * @return minimal row count
     */
    public int getMinRowCount() {
        return minRowCount;
    }

    /**
     * @param minRowCount
     */
    public void setMinRowCount(int minRowCount) {
        this.minRowCount = minRowCount;
    }

    /**
     * This attribute value constrain on minimal number of elements in array
     * or struct children
     * 
     * @return minimal element count
     */
    public int getMinElementCount() {
        return minElementCount;
    }

    /**
     * @param minElementCount
     */
    public void setMinElementCount(int minElementCount) {
        this.minElementCount = minElementCount;
    }

    public Number getStartEnum() {
        return startEnum;
    }

    public void setStartEnum(Number startEnum) {
        this.startEnum = startEnum;
    }

    public Number getEndEnum() {
        return endEnum;
    }

    public void setEndEnum(Number endEnum) {
        this.endEnum = endEnum;
    }

    public Map<String, String> getAssetRef() {
        return assetRef;
    }

    public void setAssetRef(Map<String, String> assetRef) {
        this.assetRef = assetRef;
    }

    public String getUploadDir() {
        return uploadDir;
    }

    public void setUploadDir(String uploadDir) {
        this.uploadDir = uploadDir;
    }

    public boolean isAllowEmbeddedLinks() {
        return allowEmbeddedLinks;
    }

    public void setAllowEmbeddedLinks(boolean allowEmbeddedLinks) {
        this.allowEmbeddedLinks = allowEmbeddedLinks;
    }

    public String getEditingStyple() {
        return editingStyple;
    }

    public void setEditingStyple(String editingStyple) {
        this.editingStyple = editingStyple;
    }

    public String getStorageStyle() {
        return storageStyle;
    }

    public void setStorageStyle(String storageStyle) {
        this.storageStyle = storageStyle;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getExternalCol() {
        return externalCol;
    }

    public void setExternalCol(String externalCol) {
        this.externalCol = externalCol;
    }

    public String getExternalTable() {
        return externalTable;
    }

    public void setExternalTable(String externalTable) {
        this.externalTable = externalTable;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getSearchEngineName() {
        return searchEngineName;
    }

    public void setSearchEngineName(String searchEngineName) {
        this.searchEngineName = searchEngineName;
    }

    public String getConvertEngine() {
        return convertEngine;
    }

    public void setConvertEngine(String convertEngine) {
        this.convertEngine = convertEngine;
    }

    public long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(long attributeId) {
        this.attributeId = attributeId;
    }

    private String assetType;

    private List<String> assetTypeDef = new ArrayList<String>();

    private DependencyTypeEnum mirrorDepType = DependencyTypeEnum.EXACT;

    private String attributeEditor;
    private String eAttributeEditor;

    /**
     * Default display size of 256 is used when no size is set.
     */
    private int size = 256;

    /**
     * Attributes start editable, so only an explicit setEditable(false) blocks changes.
     */
    private boolean editable = true;

    private Map<String, AttributeDef> dataMap;

    private EnumData enumData;

    private int minRowCount = 0;

    private int minElementCount = 0;

    private Number startEnum;

    private Number endEnum;

    private Map<String, String> assetRef;

    private String uploadDir;

    private boolean allowEmbeddedLinks = false;

    /**
     * Both styles default to "LOCAL" rather than null.
     */
    private String editingStyple = "LOCAL";

    private String storageStyle = "LOCAL";

    private String externalId;

    private String externalCol;

    private String externalTable;

    private String charset;

    private String contentType;

    private String searchEngineName;

    private String convertEngine;

    private long attributeId;

    private List<String> subtypes;

    
    public List<String> getSubtypes() {
		// Gives an immutable empty list when nothing has been set, so callers need no null check.
		// Adding to that result throws UnsupportedOperationException; to change the subtypes, call
		// setSubtypes with a list.
		return null == subtypes? Collections.<String> emptyList() : subtypes;
    }

    public void setSubtypes(List<String> subtypes) {
        this.subtypes = subtypes;
    }

    public static String FOLDER = "FOLDER";

    public static String FILENAME = "FILENAME";

    public static String ANYTYPE = "ANYTYPE";
    
    private DependencyTypeEnum depType;

	public AttributeDef getFilter() {
		return filter;
	}

	public void setFilter(AttributeDef filter) {
		this.filter = filter;
	}

	public AttributeDef getMultiple() {
		return multiple;
	}

	public void setMultiple(AttributeDef multiple) {
		this.multiple = multiple;
	}

	public AttributeDef getAssetid() {
		return assetid;
	}

	public void setAssetid(AttributeDef assetid) {
		this.assetid = assetid;
	}

	public AttributeDef getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(AttributeDef ordinal) {
		this.ordinal = ordinal;
	}

	public AttributeDef getRequired() {
		return required;
	}

	public void setRequired(AttributeDef required) {
		this.required = required;
	}
	
	/**
	 * Each AttributeDef field is copied through its own copy(), and each collection gets a new
	 * container, so editing the copy's lists or maps leaves the source untouched. Strings, the
	 * startEnum and endEnum Number objects, and the values inside enumData are shared, not
	 * duplicated.
	 */
	public final AttributeDefProperties copy(){
		AttributeDefProperties attrDefProp = new AttributeDefProperties();
        attrDefProp.setAllowEmbeddedLinks(this.allowEmbeddedLinks);
        if(this.assetid != null)
        	attrDefProp.setAssetid(this.assetid.copy());
        if(this.assetRef != null)
        	attrDefProp.setAssetRef(new HashMap<String,String>(this.assetRef));
        attrDefProp.setAssetType(this.assetType);
        attrDefProp.setAttributeEditor(this.attributeEditor);
        attrDefProp.setAttributeId(this.attributeId);
        attrDefProp.setCharset(this.charset);
        attrDefProp.setContentType(this.contentType);
        attrDefProp.setConvertEngine(this.convertEngine);
        if(this.dataMap != null){
            // Every key is looked up again and its AttributeDef is copied. A key mapped to null
            // makes copy() throw NullPointerException.
            Object[] keys = this.dataMap.keySet().toArray();
            Map<String,AttributeDef> newMap = new HashMap<String,AttributeDef>();
            
            for(Object key : keys){
                newMap.put((String)key, this.dataMap.get(key).copy());
            }
            attrDefProp.setDataMap(newMap);
        }
        
        attrDefProp.setDefaultValue(this.defaultValue);
        attrDefProp.setDepType(this.depType);
        attrDefProp.setDerivedFlexAttribute(this.derivedFlexAttribute);
        attrDefProp.setEditable(this.editable);
        attrDefProp.setEditingStyple(this.editingStyple);
        attrDefProp.setEndEnum(this.endEnum);
        attrDefProp.setEnhancedAttributeEditor(this.eAttributeEditor);
        
        // Only the enum map container is new; its label and value objects are shared with the
        // source. If enumData holds a null map, new HashMap throws NullPointerException here.
        if(this.enumData != null){
            EnumData ed = new EnumData(this.enumData.getDefaultValue(),
                    new HashMap(enumData.getEnumValues()));
            attrDefProp.setEnumData(ed);
        }
        
        attrDefProp.setExternalCol(this.externalCol);
        attrDefProp.setExternalId(this.externalId);
        attrDefProp.setExternalTable(this.externalTable);
        if(this.filter != null)
        	attrDefProp.setFilter(this.filter.copy());
        attrDefProp.setFilterID(this.filterID);
        attrDefProp.setInheritedFlexAttribute(this.inheritedFlexAttribute);
        attrDefProp.setMinElementCount(this.minElementCount);
        attrDefProp.setMinRowCount(this.minRowCount);
        // When the source field is null, the copy keeps its own default of EXACT. So a null
        // mirrorDepType does not survive a copy.
        if(this.mirrorDepType != null)
        	attrDefProp.setMirrorDepType(this.mirrorDepType);
        if(this.multiple != null)
        	attrDefProp.setMultiple(this.multiple.copy());
        if(this.ordinal != null)
        	attrDefProp.setOrdinal(this.ordinal.copy());
        if(this.required != null)
        	attrDefProp.setRequired(this.required.copy());
        attrDefProp.setSearchEngineName(this.searchEngineName);
        attrDefProp.setSize(this.size);
        attrDefProp.setStartEnum(this.startEnum);
        attrDefProp.setStorageStyle(this.storageStyle);
        // A null list stays null in the copy, so getSubtypes on the copy still returns an empty
        // list.
        if(this.subtypes != null)
        	attrDefProp.setSubtypes(new ArrayList<String>(this.subtypes));
        attrDefProp.setUploadDir(this.uploadDir);
        attrDefProp.setValueCount(this.valueCount);
        // When the source field is null, the copy keeps its own new empty ArrayList. So after
        // copying, getAssetTypeDef on the copy never returns null.
        if(this.assetTypeDef != null)
        	attrDefProp.setAssettTypeDef(new ArrayList<String>(this.assetTypeDef));
        return attrDefProp;
	}
}
