package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.def.AttributeDef;
import com.openmarket.gator.fielddatums.FieldDatumInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Treat HFields specially, the Values attribute is actually stored in the
 * constraint values list of the field datum instance. The Values attribute
 * is provided by the HFields Asset Definition.
 */
final class HFieldsReadStrategy extends AbstractSpecialAssetReadStrategy
        implements AssetDataReadStrategy {
    private static List<String> thisSpecialAttributes = Arrays
            .asList("Values");

    public HFieldsReadStrategy(ICS ics) {
        super(ics, "HFields", thisSpecialAttributes);
    }

    @Override
    protected void retrieveSpecialAttributes(MutableAssetData data,
            IAsset asset, List<String> attributeNames) {
        // A null name list means every attribute was requested.
        if (null == attributeNames || attributeNames.contains("Values")) {
            _getArguments(data, asset);
        }
    }

    private void _getArguments(MutableAssetData data, IAsset asset) {
        FieldDatumInstance fieldDatum = null;
        // For assets that are not field datum instances, no Values attribute is added at all.
        if (asset instanceof FieldDatumInstance) {
            fieldDatum = (FieldDatumInstance) asset;

            IList lists = fieldDatum.getConstraintValues();

            List<Map<String, AttributeData>> mList = new ArrayList<Map<String, AttributeData>>();

            // the list definition is <name-of-list, List<Map<StructName, Struct
            // properties>>
            // so, create the list, and get the struct.def and its field defs.

            // find the list def.
            AttributeDef aDef = _findAttributeDef("HFields", _def
                    .getAttributeDefs(), "Values");
            // find the struct def of which list has a map-of-key-value
            // properties; only the "value" field is used
            AttributeDef valueDef = aDef.getProperties().getDataMap()
                    .get("value");

            if (null != lists && lists.hasData()) {
                // IList rows are numbered from 1. moveTo must come before getValue, because
                // getValue reads the current row.
                for (int i = 1; i <= lists.numRows(); i++) {
                    try {
                        // A row without a "value" column is logged and skipped. The result can
                        // therefore be shorter than numRows.
                        lists.moveTo(i);

                        // create a new map for each row
                        Map<String, AttributeData> m = new HashMap<String, AttributeData>();
                        // get the value
                        String value = lists.getValue("value");
                        // as a new attribute data

                        m.put(valueDef.getName(), new AttributeDataImpl(
                                valueDef, valueDef.getName(), valueDef.getType(),
                                value));
                        // add the new data to the list
                        mList.add(m);

                    } catch (NoSuchFieldException e) {
                        // just log this and go on with the next row
                        _logger.error(e);
                    }
                }
            }
            // Values is added even when the constraint list is null or empty; it is then an empty
            // list.
            AttributeData d = new AttributeDataImpl(aDef, aDef.getName(), aDef
                    .getType(), mList);
            data.addAttributeData(d);
        }
    }
}
