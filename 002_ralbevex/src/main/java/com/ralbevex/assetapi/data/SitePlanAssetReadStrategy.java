package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.def.AttributeDef;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.SitePlanAsset;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.ISitePlan;
import com.openmarket.xcelerate.site.SitePlanNode;

import java.util.Arrays;
import java.util.List;

/**
 * This class is for read Site Plan Asset data.SitePlan has 3 special attributes
 * Parent,Rank and NodeCode
 * 
 * 
 */
public class SitePlanAssetReadStrategy extends AbstractSpecialAssetReadStrategy
		implements AssetDataReadStrategy {

	/*
	 * SitePlan has 3 special attributes List of SpecialAttributes of SitePlan
	 */
	private static List<String> thisSpecialAttributes = Arrays.asList(
			"SPTParent", "SPTRank", "SPTNCode");

	/**
	 * @param ics
	 */
	public SitePlanAssetReadStrategy(ICS ics) {
		// The asset type name and the three special attribute names go to the base class, which
		// uses them for this asset type.
		super(ics, "SitePlan", thisSpecialAttributes);
	}

	/**
	 * 
	 * This method is check for whether read single or all of special attributes
	 * in SitePlan Asset
	 * 
	 * @param data
	 *            ,MutableAssetData which need to filled
	 * @param asset
	 *            ,SitePlan Asset Data
	 * @param attributeNames
	 *            ,List of SitePlanAsset Special attributes
	 */

	@Override
	protected void retrieveSpecialAttributes(final MutableAssetData data,
			final IAsset asset, List<String> attributeNames) {


		// A null list means every special attribute is wanted. All three are read together, when
		// the list is null or names any of them.
		if (null == attributeNames || attributeNames.contains("SPTParent")
				|| attributeNames.contains("SPTRank") || attributeNames.contains("SPTNCode")) {
			_getSPT(data, asset);
		}
	}

	/**
	 * 
	 * This method is used to fill SiteplanAsset special attributes
	 * 
	 * @param data
	 *            ,which need to filled
	 * @param asset
	 *            ,SitePlan Asset
	 * 
	 */
	private void _getSPT(final MutableAssetData data, final IAsset asset) {
		SitePlanAsset siteplan = null;
		// Assets of any other class leave data unchanged.
		if (asset instanceof SitePlanAsset) {
			siteplan = (SitePlanAsset) asset;

			final AttributeDef aDef = _findAttributeDef("SitePlan", _def
					.getAttributeDefs(), "SPTParent");
			final AttributeDef rankDef = _findAttributeDef("SitePlan", _def
					.getAttributeDefs(), "SPTRank");
			final AttributeDef ncDef = _findAttributeDef("SitePlan", _def
					.getAttributeDefs(), "SPTNCode");

			// SiteplanParent


			final ISitePlan parentNode = siteplan.GetParent(_ics);
			// With no parent node, SPTParent is left out of data rather than added with a null
			// value.
			if(parentNode!=null)
			{
			final String parentType = parentNode.GetObjectType();
			final Long parentObjectId = parentNode.GetObjectId();
			// The parent is exposed as an AssetId built from the parent node's object type and
			// object id.
			final AssetId parentId = new AssetIdImpl(parentType, parentObjectId);

			final AttributeData d = new AttributeDataImpl(aDef, aDef.getName(),
					aDef.getType(), parentId);
			data.addAttributeData(d);
			}
			
			// SiteplanRank and NodeCode
			SitePlanNode spn = (SitePlanNode) (Object) siteplan.GetSiteNode();
			// Rank and node code are added together, and only when the asset has a site node.
			if (spn != null) {

				Integer rankInt = spn.GetNodeRank();
				String ncode = spn.GetNodeCode();

				AttributeData rank = new AttributeDataImpl(rankDef, rankDef
						.getName(), rankDef.getType(), rankInt);
				data.addAttributeData(rank);
				AttributeData nodecode = new AttributeDataImpl(ncDef, ncDef
						.getName(), ncDef.getType(), ncode);
				data.addAttributeData(nodecode);

			}

		} // end of if
	}// end of method
}
