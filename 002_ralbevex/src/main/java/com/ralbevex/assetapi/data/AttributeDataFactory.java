/*
 * Builds unsaved AttributeData values for a named asset type, subtype and attribute. Each public
 * method fixes one AttributeTypeEnum tag, so a caller cannot pair a value with the wrong tag.
 * Every method funnels into the two protected newAttributeData overloads, which construct an
 * AttributeDataImpl. The compile-time type of the value argument picks the overload, so single
 * values reach the Object constructor and lists reach the List constructor.
 */
package com.ralbevex.assetapi.data;

import com.ralbevex.assetapi.def.AttributeTypeEnum;

import java.util.Date;
import java.util.List;

public final class AttributeDataFactory {

    /**
     * Private so that no instance can be made; every method is static.
     */
    private AttributeDataFactory() {
    }

    /**
     * This method makes no lookup of the type or attribute; it only tags the value as STRING and
     * passes the names through unchanged.
     */
    public static AttributeData newStringAttributeData(String assetType, String subtype, String attributeName,
            String data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.STRING, data);
    }

    /**
     * Because the argument is declared as a List, this resolves to the List overload of
     * newAttributeData, which is how multi-valued attributes are built.
     */
    public static AttributeData newStringAttributeData(String assetType, String subtype, String attributeName,
            List<String> data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.STRING, data);
    }

    public static AttributeData newDateAttributeData(String assetType, String subtype, String attributeName, Date data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.DATE, data);
    }

    public static AttributeData newDateAttributeData(String assetType, String subtype, String attributeName,
            List<Date> data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.DATE, data);
    }

    public static AttributeData newLongAttributeData(String assetType, String subtype, String attributeName, Long data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.LONG, data);
    }

    public static AttributeData newLongAttributeData(String assetType, String subtype, String attributeName,
            List<Long> data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.LONG, data);
    }

    public static AttributeData newFloatAttributeData(String assetType, String subtype, String attributeName,
            Float data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.FLOAT, data);
    }

    public static AttributeData newFloatAttributeData(String assetType, String subtype, String attributeName,
            List<Float> data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.FLOAT, data);
    }

    /**
     * MONEY values are carried as Float, the same Java type FLOAT uses; only the type tag differs.
     */
    public static AttributeData newMoneyAttributeData(String assetType, String subtype, String attributeName,
            Float data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.MONEY, data);
    }

    public static AttributeData newMoneyAttributeData(String assetType, String subtype, String attributeName,
            List<Float> data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.MONEY, data);
    }

    public static AttributeData newLargeTextAttributeData(String assetType, String subtype, String attributeName,
            String data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.LARGE_TEXT, data);
    }

    public static AttributeData newLargeTextAttributeData(String assetType, String subtype, String attributeName,
            List<String> data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.LARGE_TEXT, data);
    }

    /**
     * Takes only the referenced asset's numeric id, with no asset type, tagged ASSET; as a Long it
     * goes to the Object overload.
     */
    public static AttributeData newAssetAttributeData(String assetType, String subtype, String attributeName, Long id) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.ASSET, id);
    }

    /**
     * ARRAY, LIST and STRUCT all take a raw List, so element types are not checked at compile
     * time.
     */
    public static AttributeData newArrayAttributeData(String assetType, String subtype, String attributeName, List data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.ARRAY, data);
    }

    public static AttributeData newListAttributeData(String assetType, String subtype, String attributeName, List data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.LIST, data);
    }

    public static AttributeData newStructAttributeData(String assetType, String subtype, String attributeName,
            List data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.STRUCT, data);
    }

    /**
     * The parameter is declared Object, so even a List passed here goes to the Object overload,
     * not the List one.
     */
    public static AttributeData newOneOfAttributeData(String assetType, String subtype, String attributeName,
            Object data) {
        return newAttributeData(assetType, subtype, attributeName, AttributeTypeEnum.ONEOF, data);
    }

    /**
     * The cast always succeeds because newAttributeData constructs an AttributeDataImpl; the
     * result is still returned as AttributeData.
     */
    public static AttributeData newBlobData(String assetType, String subtype, String attributeName, BlobObject data) {
        return (AttributeDataImpl) newAttributeData(assetType, subtype, attributeName,
                AttributeTypeEnum.BLOB, data);
    }

    public static AttributeData newBlobData(String assetType, String subtype, String attributeName, List data) {
        return (AttributeDataImpl) newAttributeData(assetType, subtype, attributeName,
                AttributeTypeEnum.BLOB, data);
    }

    /**
     * Static methods in a final class cannot be overridden, so these two overloads are the only
     * construction path for every public method.
     */
    protected static AttributeData newAttributeData(String assetType, String subtype, String attributeName,
            AttributeTypeEnum type, Object data) {
        return new AttributeDataImpl(assetType, subtype, attributeName, type, data);
    }

    /**
     * Chosen over the Object overload whenever the argument's declared type is List, for example
     * newStringAttributeData given a List<String>.
     */
    protected static AttributeData newAttributeData(String assetType, String subtype, String attributeName,
            AttributeTypeEnum type, List data) {
        return new AttributeDataImpl(assetType, subtype, attributeName, type, data);
    }
}
