/*
 * Reads where a Page sits in the site plan and exposes it as three special attributes: its parent
 * node as an asset id, its rank, and its node code. The superclass is built with the type name and
 * this attribute list, then calls retrieveSpecialAttributes as its hook. The asset-type definition
 * in _def supplies the AttributeDef that labels each value.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.def.AttributeDef;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.Page;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.ISitePlan;
import com.openmarket.xcelerate.site.SitePlanNode;

import java.util.Arrays;
import java.util.List;

final class PageReadStrategy extends AbstractSpecialAssetReadStrategy
		implements
		AssetDataReadStrategy {

	private static List<String> thisSpecialAttributes = Arrays.asList("SPTParent", "SPTRank", "SPTNCode");

	public PageReadStrategy(ICS ics) {
		super(ics, "Page", thisSpecialAttributes);
	}

	@Override
	protected void retrieveSpecialAttributes(MutableAssetData data,
			IAsset asset, List<String> attributeNames) {
		// A null name list means every special attribute is wanted. Only SPTParent is tested, so a
		// request naming just SPTRank or SPTNCode adds nothing.
		if (null == attributeNames
				|| attributeNames.contains("SPTParent")) {
			_getSPT(data, asset);
		}
	}

	private void _getSPT(MutableAssetData data, IAsset asset) {

		Page page = null;
		// Assets that are not Page instances are passed over without adding any attribute.
		if (asset instanceof Page) {
			page = (Page) asset;
			AttributeDef aDef = _findAttributeDef("Page", _def
					.getAttributeDefs(), "SPTParent");
			AttributeDef rankDef = _findAttributeDef("Page", _def
					.getAttributeDefs(), "SPTRank");
			AttributeDef ncDef = _findAttributeDef("Page", _def
					.getAttributeDefs(), "SPTNCode");

			ISitePlan parentNode = page.GetParent(_ics);

			// A page without a parent node gets no SPTParent entry at all, not one holding null.
			if (parentNode != null) {
				String parentType = parentNode.GetObjectType();
				Long parentObjectId = parentNode.GetObjectId();
				AssetId parentId = new AssetIdImpl(parentType, parentObjectId);
				AttributeData d = new AttributeDataImpl(aDef, aDef
						.getName(), aDef.getType(), parentId);
				data.addAttributeData(d);
			}

			// Casting through Object lets the result be treated as a SitePlanNode; if it is some
			// other type, the cast fails at run time.
			SitePlanNode spn = (SitePlanNode) (Object) page.GetSiteNode();

			// Rank and node code are added together, and only when the page has a site node.
			if (spn != null) {

				Integer rankInt = spn.GetNodeRank();
				String ncode = spn.GetNodeCode();
				AttributeData rank = new AttributeDataImpl(rankDef,
						rankDef.getName(), rankDef.getType(), rankInt);
				data.addAttributeData(rank);
				AttributeData nodecode = new AttributeDataImpl(ncDef, ncDef
						.getName(), ncDef.getType(), ncode);
				data.addAttributeData(nodecode);
			}

		}
	}

}
