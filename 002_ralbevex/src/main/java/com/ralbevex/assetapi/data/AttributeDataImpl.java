/*
 * Holds the value or values of one named attribute and converts string input into Java objects
 * (Integer, Long, Double, asset id or date) by the attribute's type as each value is stored.
 * Values live both in a single-value field and in a list. Reads, sets, adds and removes choose
 * between the two from the value count in the attribute definition. That definition is either
 * passed to a constructor or looked up lazily from the asset type and subtype. A number that fails
 * to convert is logged and kept in its original form.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AssetTypeDefManagerImpl;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.cs.core.db.Util;
import com.openmarket.xcelerate.asset.AssetIdImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.LogFactory;

/**
 * Attribute data for an asset.
 */
public class AttributeDataImpl implements AttributeData {
    private String _attributeName;

    /**
     * _data holds the last single converted value and _listData holds every value; the list
     * constructors leave _data null, and setDataAsList leaves it on the last element.
     */
    private Object _data;
    private List _listData;
    private AttributeTypeEnum _dataType;

    public void setAttributeDef(AttributeDef attributeDef) {
        this._attributeDef = attributeDef;
    }

    private AttributeDef _attributeDef;

    private String _assettype = null;
    private String _subtype = null;

    /**
     * Conversion runs before _attributeDef is assigned, so its error log reports the def, asset
     * type and subtype as null.
     */
    public AttributeDataImpl(AttributeDef def, String attributeName,
            AttributeTypeEnum type, Object data) {
        _data = null;
        _listData = null;
        _assettype = null;
        _subtype = null;
        _attributeName = attributeName;
        _dataType = type;
        _data = _getTypedData(type, data);
        _attributeDef = def;
        _listData = new ArrayList();
        // A value that converts to null leaves the list empty rather than holding null; for
        // example, INT with "" gives _data null and an empty list.
        if (null != _data)
            _listData.add(_data);
    }

    /**
     * Unlike the single-value constructor, null conversion results are added, so INT with ["",
     * "5"] gives [null, 5], and _data stays null.
     */
    public AttributeDataImpl(AttributeDef def, String attributeName,
            AttributeTypeEnum type, List data) {
        _data = null;
        _listData = null;
        _assettype = null;
        _subtype = null;
        _attributeName = attributeName;
        _dataType = type;
        _listData = new ArrayList();
        if (data != null) {
            for (Object d :data) {
                _listData.add(_getTypedData(type, d));
            }
        }
        _attributeDef = def;
    }

    /**
     * This constructor takes a data object to set, as well as the assettype,
     * subtype and name to allow query of the def and datatype.
     */
    public AttributeDataImpl(String assettype, String subtype,
            String attributeName, AttributeTypeEnum type, Object data) {
        _data = null;
        _listData = null;
        _assettype = null;
        _subtype = null;
        // Asset type and subtype are set before conversion so that a conversion error log can
        // include them.
        _assettype = assettype;
        _subtype = subtype;
        _attributeName = attributeName;
        _dataType = type;
        _data = _getTypedData(type, data);
        _listData = new ArrayList();
        if (null != _data)
            _listData.add(_data);
    }

    /**
     * This constructor takes a list of data objects to set, as well as the
     * assettype, subtype and name to allow query of the def and datatype.
     */
    public AttributeDataImpl(String assettype, String subtype,
            String attributeName, AttributeTypeEnum type, List data) {
        _data = null;
        _listData = null;
        _assettype = null;
        _subtype = null;
        _assettype = assettype;
        _subtype = subtype;
        _attributeName = attributeName;
        _dataType = type;
        _listData = new ArrayList();
        if (data != null) {
            for (Object d :data) {
                _listData.add(_getTypedData(type, d));
            }
        }        
    }

    /**
     * Only String input is converted; any other object comes back unchanged whatever the type. An
     * empty string yields null for INT, LONG, FLOAT, MONEY, ASSET and DATE, and stays "" for the
     * other types.
     */
    private Object _getTypedData(AttributeTypeEnum type, Object data) {
        if (null == data)
            return data;
        try {
            if (data instanceof String) {
                String text = (String) data;
                if (type == AttributeTypeEnum.INT) {
                    if (text.length() == 0)
                        return null;
                    else
                        return new Integer(text);
                } else if (type == AttributeTypeEnum.LONG) {
                    if (text.length() == 0)
                        return null;
                    else
                        return new Long(text);
                } else if (type == AttributeTypeEnum.FLOAT
                        || type == AttributeTypeEnum.MONEY) {
                    // FLOAT and MONEY both become Double, so "2.50" gives 2.5.
                    if (text.length() == 0)
                        return null;
                    else
                        return new Double(text);
                } else if (type == AttributeTypeEnum.ASSET) {
                    if (text.length() == 0)
                        return null;
                    // "Page:123" splits into two parts and becomes an asset id of type Page and id
                    // 123; "123" or "Page:" gives fewer than two parts and is returned as the
                    // string.
                    String[] typeId = text.split(":"); //$NON-NLS-1$
                    if (null != typeId && typeId.length == 2)
                        return new AssetIdImpl(typeId[0],
                                Long.parseLong(typeId[1]));
                    else
                        return data;
                } else if (type == AttributeTypeEnum.DATE) {
                    if (text.length() == 0)
                        return null;
                    else
                        return Util.parseJdbcDate(text);
                }
                else
                    return data;
            } else if (type == AttributeTypeEnum.WEBREFERENCE) {
                return data;
            } else {
                return data;
            }
        } catch (NumberFormatException ex) {
            StringBuffer message = new StringBuffer();
            message.append("Unable to convert data to native Java format for attribute ").append(_attributeName)  //$NON-NLS-1$
                    .append(" of datatype ").append(_dataType); //$NON-NLS-1$
            message.append(" assettype is ").append(_assettype).append(" subtype is ").append(_subtype);  //$NON-NLS-1$//$NON-NLS-2$
            message.append(" attributedef is ").append(_attributeDef); //$NON-NLS-1$
            LogFactory.getLog("com.ralbevex.assetapi") //$NON-NLS-1$
                    .error(message, ex);
            return data;
        }
    }

    public String getAttributeName() {
        return _attributeName;
    }

    public AttributeTypeEnum getType() {
        return _dataType;
    }

    /**
     * Single and single-unique definitions return the one object; any other value count returns
     * the whole list, e.g. [3, 4] for a multi-valued INT.
     */
    public Object getData() {
        if (getAttributeDef().getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLE)
                || getAttributeDef().getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLEUNIQUE))
            return _data;
        else
            return getDataAsList();
    }

    public AttributeDef getAttributeDef() {
        // The lookup runs only when no def was given and an asset type is known. A successful
        // result is cached; a lookup failure is thrown, the def stays null and the next call
        // tries again.
        if (null == _attributeDef && null != _assettype) {
            ICS ics = com.ralbevex.assetapi.util.Util.getICS();            
            AssetTypeDefManager atdm = new AssetTypeDefManagerImpl(ics);
            try {
                AssetTypeDef atd = atdm.findByName(_assettype, _subtype);                
                _attributeDef = _getDef(ics, atd);
            } catch (AssetAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return _attributeDef;
    }
    
    /**
     * Matches by name. For a non-flex type the last match wins. For a flex type the scan stops at
     * the first match that is not a metadata attribute, so [metadata "x", plain "x"] yields the
     * plain one.
     */
    private AttributeDef _getDef(ICS ics, AssetTypeDef atd) {
        AttributeDef def = null;
        List<AttributeDef> defs = atd.getAttributeDefs();
        boolean flex = atd.getProperties().getIsFlexAsset();
        for (AttributeDef d : defs) {
            if (d.getName().equals(_attributeName)) {
                def = d;
                if (flex && !d.isMetaDataAttribute()) {
                    break;
                }
            }                        
        }
        // Only flex types fall back to the flex attribute lookup; a non-flex type with no matching
        // name yields null.
        if (flex && null == def) {
            // guess it is a flex defined attr
            def = AssetUtil.getFlexAttributeDef(ics,
                    atd.getName(),
                    _attributeName);
        }
        return def;
    }

    public List getDataAsList() {
        return _listData;
    }

    /**
     * Every path except a List given for Publist or fwtags calls getAttributeDef, so it needs a
     * definition that is given or can be found.
     */
    public void setData(Object data) {
    	// publist and fwtags values given as a list are always set as a list
    	if(null != data && "Publist".equals(_attributeName) && data instanceof List){ //$NON-NLS-1$
    		setDataAsList((List)data);
    		return;
    	}
        else if (null != data && "fwtags".equals(_attributeName) && data instanceof List){ //$NON-NLS-1$
        	setDataAsList((List)data);
        	return;
        } 
        else if (!getAttributeDef().getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLE)
                && !getAttributeDef().getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLEUNIQUE)
                && !"Locale".equals(_attributeName) //$NON-NLS-1$
                && !"Dimension-parent".equals(_attributeName) //$NON-NLS-1$
                && null != data && data instanceof List) {
    		setDataAsList((List)data);
    		return;
       	}
    	// On the single path a List is not a String, so it is stored unchanged as one element.
    	_data = _getTypedData(_dataType, data);
        _listData.clear();
        // The test is on the raw value, not the converted one, so INT with "" stores [null],
        // unlike addData and the single-value constructors.
        if (data != null) {
            _listData.add(_data);
        }
    }
    
    /**
     * Null conversion results stay in the list, and _data ends as the last converted element, or
     * null for a null or empty input.
     */
    public void setDataAsList(List data) {    	
        _listData.clear();
        _data = null;
        if (data != null) {
            for (Object d :data) {
            	_data = _getTypedData(_dataType, d);
                _listData.add(_data);
            }
        }
    }
    
    /**
     * A single-valued definition replaces the value. Otherwise the value is appended, duplicates
     * included, and a value that converts to null, such as "" for INT, is dropped.
     */
    public void addData(Object data) {
    	 if (getAttributeDef().getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLE)
                 || getAttributeDef().getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLEUNIQUE)){
    		 _data = _getTypedData(_dataType, data);
    	     _listData.clear();
    	     if (null != _data) 
    	    	 _listData.add(_data);
    	 } else {
    		 Object typedData = _getTypedData(_dataType, data);
    		 if (null != typedData) 
    			 _listData.add(typedData);
    	 }
    }
    
    /**
     * Matching is against the stored converted values, so removing "5" where Integer 5 is held
     * changes nothing. List.remove drops only the first equal element.
     */
    public void removeData(Object data) {
    	if ((getAttributeDef().getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLE)
               || getAttributeDef().getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLEUNIQUE))
               && _data != null && _data.equals(data)){
    			   _data = null;
    	}
    	_listData.remove(data);
   }
}
