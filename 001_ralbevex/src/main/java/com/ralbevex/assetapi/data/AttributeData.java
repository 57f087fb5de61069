package com.ralbevex.assetapi.data;

import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

import java.util.List;

/**
 * AttributeData represents data values corresponding to a AttributeDef definitiom.
 *
 */
public interface AttributeData {

    /**
     *  Any AttributeData may be associated to a particular AttriuteaDef.
     * @return   Name of the actual Attribute this represents data for.
     */
    public String getAttributeName();
    
    /**
     * @return   Type of attribute this represents which can be ATLString, ATLTime, ATLInteger, ATLFloat or ASS_TYPE.
     * 
     */
    public AttributeTypeEnum getType();


    /**
     * As all attributes are multi valued this returns the list of values corresponding to 
     * this AttributeData.
     *
     * @return  A list of Values of type corresponding to the underlying attribute this represents.
     */
    public Object getData();


    /**
     * @return  The AttributeDef corresponding to this AttributeData.
     */
    public AttributeDef getAttributeDef();


    /**
     * As all attributes are multi valued this returns the list of values corresponding to 
     * this AttributeData.
     *
     * @return  A list of Values of type corresponding to the underlying attribute this represents.
     */
    public List getDataAsList();


    /**
     * @param newData   A value for this attribute of document type this represents.
     * 
     */
    void setData(Object newData);

    
    /**
     * This is same as setData(Object) but allows for setting the value for multi valued attirbutes.
     * @param newData   List of values for this attribute of document type this represents.
     * @see #getData()
     */
    public void setDataAsList(List newData);


    /**
     * Add  a value for multi valued attributes.
     *
     * @param datum   A value for this attribute of document type this represents.
     * @see #getData()
     */
    void addData(Object datum);

    
    /**
     * Remove  a value for multi valued attributes.
     *
     * @param datum   A value for this attribute of document type this represents.
     * @see #getData()
     */
    void removeData(Object datum);
}
