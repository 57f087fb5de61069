/*
 * Writes the EnabledDimension attribute of a DimensionSet asset: its asset ids are each loaded as
 * a Dimension asset, and the list is set as the instance's enabled dimensions.
 * _getSpecialAttributes names that one attribute, and _populateSpecialAttributes applies it to the
 * asset being written.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.mda.Dimension;
import com.ralbevex.mda.DimensionSetInstance;
import com.openmarket.xcelerate.asset.DimensionAssetInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DimensionSetWriteStrategy extends AbstractSpecialAssetTypeWriteStrategy {
	
	private static List<String> thisSpecialAttributes = Arrays.asList(new String[]{"EnabledDimension"});

	public DimensionSetWriteStrategy(ICS ics) {
		super(ics);
	}

	protected List<String> _getSpecialAttributes() {
		return thisSpecialAttributes;
	}



	protected void _populateSpecialAttributes(IAsset ret, AssetData data) throws AssetAccessException {
		_populateEnabledDims((DimensionSetInstance)ret, data);
	}

	
	private void _populateEnabledDims(DimensionSetInstance instance,
			AssetData data) {
        AttributeData d = data.getAttributeData("EnabledDimension");
        List<Dimension> dimList = new ArrayList<Dimension>();
        // A missing attribute or a null list leaves dimList empty, so the enabled dimensions are
        // then set to none rather than left as they were.
        if(null != d){
        	List<AssetId> assetids = (List<AssetId>)d.getDataAsList();
        	if(null != assetids){
        		for(AssetId aid:assetids){
        			IAsset dim = (IAsset)DimensionAssetInstance.Load(_ics, aid.getId(), null, false, "Dimension");
        			dim.Set("id",aid.getId());
        			dimList.add((Dimension)dim);
        		}
        	}
        }
        instance.setEnabledDimensions(dimList);
	}
}
