/*
 * Writes a Page's three site-plan attributes back onto its site node: node code, rank, and parent
 * node id. The superclass reads the handled names from _getSpecialAttributes and then calls
 * _populateSpecialAttributes with the asset and the incoming data. That asset must be a Page, or
 * the first cast throws.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.xcelerate.asset.Page;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.site.Publication;
import com.openmarket.xcelerate.site.SitePlanNode;

import java.util.Arrays;
import java.util.List;

final class PageWriteStrategy
					extends AbstractSpecialAssetTypeWriteStrategy {

	private static List<String> specialAttributes = Arrays.asList("SPTParent", "SPTRank", "SPTNCode");

	public PageWriteStrategy(ICS ics) {
		super(ics);
	}

	@Override
	protected List<String> _getSpecialAttributes() {
		return specialAttributes;
	}

	@Override
	protected void _populateSpecialAttributes(IAsset asset, AssetData data)
				throws AssetAccessException {
		Page page = (Page) asset;

		AttributeData parentAttr = data.getAttributeData("SPTParent");
		AttributeData ncAttr = data.getAttributeData("SPTNCode");
		AttributeData rankAttr = data.getAttributeData("SPTRank");

		SitePlanNode spn = (SitePlanNode) (Object) page.GetSiteNode();

		if (spn != null) {
			String nodecode = ncAttr != null ? (String) ncAttr.getData() : null;
			// A rank that is missing or null defaults to 1. A missing node code is written as
			// null.
			Integer rank = rankAttr != null && rankAttr.getData() != null ? ((Integer) rankAttr.getData()) : 1;
			spn.SetNodeCode(nodecode);
			spn.SetNodeRank(rank);

			if (parentAttr != null && parentAttr.getData() != null) {
				AssetId parentId = (AssetId) parentAttr.getData();
				// The parent's asset id is turned into its site-plan node row, and that row's
				// "nid" becomes this node's nparentid. If no row is found, nparentid is left as it
				// was.
				IList ilist = SitePlanNode.Lookup(_ics, parentId.getType(), parentId.getId(), null);
				if (ilist != null && ilist.hasData()) {
					try {
						spn.Set("nparentid", ilist.getValue("nid"));
					} catch (NoSuchFieldException e) {
						throw new AssetAccessException(e);
					}
				}
			} else {
				// no parent given: attach the page to the site's root node
				String sitename = asset.getSiteNames(_ics)[0];
				// When the asset belongs to several sites, only the first name returned is used to
				// find the publication and its root node.
				Publication pub = Publication.Load(_ics, "name", sitename);
				SitePlanNode pubNode = SitePlanNode.GetPubRoot(_ics, pub.GetObjectId() + "");
				spn.Set("nparentid", pubNode.GetNodeId());
			}
		}

	}
}
