/*
 * Reads a DimensionSet asset's data, adding one special attribute, EnabledDimension, to the basic
 * standard attributes. The constructor registers that name with the superclass.
 * retrieveSpecialAttributes fills it when the requested names include it or no names are given,
 * storing the enabled dimensions as a list of their asset ids.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.mda.Dimension;
import com.ralbevex.mda.DimensionSetInstance;
import com.openmarket.xcelerate.common.DimSetEnabledDimensionValues;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DimensionSetReadStrategy extends AbstractSpecialAssetReadStrategy implements AssetDataReadStrategy {

	private static List<String> thisSpecialAttributes = Arrays.asList(new String[]{"EnabledDimension"});
	/**
	 * Union of the basic standard attribute names and EnabledDimension, filled once in the static
	 * block below.
	 */
	private static List<String> allAttributes = new ArrayList<String>();
	static{
		allAttributes.addAll(BasicAssetDataReadStrategy.basicStandAttributes);
		allAttributes.addAll(thisSpecialAttributes);
	}
	
	public DimensionSetReadStrategy(ICS ics) {
		super(ics, "DimensionSet", thisSpecialAttributes);
	}
	/**
	 * A null list counts as all standard; otherwise every requested name must appear in
	 * allAttributes, so one unknown name gives false.
	 */
	protected boolean _allStandardAttributes(List<String> attributeNames) {
		boolean ret = true;
		if(null != attributeNames){
			ret = allAttributes.containsAll(attributeNames);
		}
		return ret;
	}
	
	protected void retrieveSpecialAttributes(MutableAssetData data,
			IAsset asset, List<String> attributeNames) {
		//this if is to make sure that we get the enabled dimensions only when they are really asked for.
		if ((null == attributeNames) || (attributeNames.contains("EnabledDimension"))) {
			_getEnabledDims(data, asset);		 		
		}
	}


	private void _getEnabledDims(MutableAssetData data, IAsset asset) {
        // The cast assumes the asset is a DimensionSetInstance; ids are collected in the
        // collection's iteration order.
        DimensionSetInstance instance = (DimensionSetInstance)asset;
        Collection<Dimension> dims = instance.getEnabledDimensions();
        AttributeDef enabledDimsDef = DimSetEnabledDimensionValues.getAttributeDef();
        List<AssetId> aidList = new ArrayList<AssetId>();
        for(Dimension dim:dims){
        	aidList.add(dim.getId());
        }
        data.addAttributeData(new AttributeDataImpl(enabledDimsDef, enabledDimsDef.getName(), enabledDimsDef.getType(), aidList));
	}

}
