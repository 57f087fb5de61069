package com.ralbevex.assetapi.data;

import com.ralbevex.assetapi.common.AssetAccessException;

import java.util.List;
import java.util.Map;

/**
 * VisitorContext represent the visitor related context/information.
 *
 */
public interface VisitorContext {
    /**
     * Interface fields are implicitly public static final, so this compile-time constant is
     * inlined into the classes that read it. Changing its value requires recompiling those
     * classes, and code that spells the key out literally will not follow the change.
     */
    public static final String VISITOR_ID = "visitorId";

   
    /**
     * Set a single visitor attribute. This attribute is part of visitor profile and has
     * "full lifetime".
     *
     * @param key   Attribute name.
     * @param value   Data corresponding to attribute.
     */
    void setAttribute(String key, String value) throws AssetAccessException;


    /**
     * Get data corresponding to specified visitor attribute.
     *
     * @param key   Name of attribute whose corresponding data is to be returned.
     */
    String getAttribute(String key) throws AssetAccessException;


    /**
     * Set attributes data pertaining to current event. This attribute's data is part of
     * visitor's session history.
     *
     * @param attName   Attribute name.
     * @param eventData   Data corresponding to attribute.
     */
    void setHistoryAttribute(String attName, Map<String, String> eventData) throws AssetAccessException;
    
    
    /**
     * Get a count history attribute values from visitor context.
     *
     * @param attrib   Name of the attribute.
     * @param historyStart   Start of required subset of history.
     * @param historyEnd   End of required subset of history.
     * @return   An Integer value indicating the count.
     */
    public int getHistoryCount(String attrib, long historyStart, long historyEnd) throws AssetAccessException;


    /**
     * Get a sum of history attribute values from visitor context.
     *
     * @param attrib   Name of the attribute.
     * @param field   Name of attribute of given history attribute.
     * @param historyStart   Start of required subset of history.
     * @param historyEnd   End of required subset of history.
     * @return   A Double value indicating the sum.
     */
    public double getHistorySum(String attrib, String field, long historyStart, long historyEnd) throws AssetAccessException;

    
    /**
     * Get a Map of history attribute name value map from visitor context.
     *
     * @param attrib   Name of the attribute.
     * @param historyStart   Start of required subset of history.
     * @param historyEnd   End of required subset of history.
     * @return   A list of name value maps of the history entries.
     */
    public List<Map<String, String>> getHistory(String attrib, long historyStart, long historyEnd) throws AssetAccessException;

    
    /**
     * Provide linkWith to tell the engage presentation processor that two visitorIds actually represent the same person.
     * This will cause one visitorId to link it's profile into the one being linked with, and the method will disable the 
     * other visitorId.
     * Of course, the visitorId being kept can be re-enabled later to undo this linking.
     * Note an advanced technique involving vectors can sometimes result in a single visitor having multiple active visitorIds.
     * @param visitorId - This identifies a visitor that is merged into this VisitorContext, making it the same Visitor.
     * @throws AssetAccessException
     */
    void linkWith(String visitorId) throws AssetAccessException;
}
