package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.basic.listobject.ListObject;
import com.openmarket.gator.fielddatums.FieldDatumInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Treat HFields specially, the Values attribute is actually stored in the
 * constraint values list of the field datum instance. The Values attribute is
 * provided by the HFields Asset Definition.
 */
final class HFieldsWriteStrategy extends
        AbstractSpecialAssetTypeWriteStrategy {
    private static List<String> thisSpecialAttributes = Arrays
            .asList("Values");

    public HFieldsWriteStrategy(ICS ics) {
        super(ics);
    }

    @Override
    protected List<String> _getSpecialAttributes() {
        return thisSpecialAttributes;
    }

    @Override
    protected void _populateSpecialAttributes(IAsset instance, AssetData data)
            throws AssetAccessException {
        _populateArguments((FieldDatumInstance) instance, data);
    }

    /**
     * Null data leaves the constraint values untouched. Data without a Values attribute replaces
     * them with an empty single-column list.
     */
    private void _populateArguments(FieldDatumInstance instance, AssetData data) {
        if (null != data) {
            ListObject object = new ListObject();
            // The single "value" column matches the column the read strategy reads back.
            object.setColumns("value");

            AttributeData lvData = data.getAttributeData("Values");
            if (lvData != null) {
                List<Map<String, AttributeData>> lists = (List<Map<String, AttributeData>>) lvData
                        .getData();

                for (Map<String, AttributeData> l : lists) {

                    // Each entry must carry a String under "value".
                    String value = (String) l.get("value").getData();

                    object.startNewRow();
                    object.setColumnValue("value", value);
                }
            }
            try {
                // The built list replaces any existing constraint values as a whole.
                instance.setConstraintValues(object.getList());
            } catch (NoSuchFieldException e1) {
                // ok to not set values in case of a bad read of the list.
            }
        }
    }
}
