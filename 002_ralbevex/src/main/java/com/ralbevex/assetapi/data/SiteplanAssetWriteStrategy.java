package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.xcelerate.asset.SitePlanAsset;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.site.Publication;
import com.openmarket.xcelerate.site.SitePlanNode;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * SiteplanAssetWriteStrategy class for writing Siteplan Asset data. SiteNode
 * class represents the row from SiteNode table.
 */
public class SiteplanAssetWriteStrategy extends
		AbstractSpecialAssetTypeWriteStrategy {
	/** Constant specialAttributes which is a List of special attributes */
	private static List<String> specialAttributes = Arrays.asList(
			"SPTParent", "SPTRank", "SPTNCode");

	/**
	 * Constructor for SiteplanAssetWriteStrategy
	 * 
	 * @param ics
	 *            ICS object
	 */
	public SiteplanAssetWriteStrategy(ICS ics) {
		super(ics);
	}

	/**
	 * Returns list of special attributes of SiteplanAsset
	 * 
	 * @return List<String> of special attributes.
	 */
	@Override
	protected List<String> _getSpecialAttributes() {
		return specialAttributes;
	}

	/**
	 * Populates site plan node specific special attributes
	 * 
	 * @param ret
	 *            Asset object
	 * @param data
	 *            AssetData object
	 */
	@Override
	protected void _populateSpecialAttributes(IAsset ret, AssetData data)
			throws AssetAccessException {

		// ret must be a SitePlanAsset; any other asset class fails here with a ClassCastException.
		SitePlanAsset siteplan = (SitePlanAsset) ret;

		AttributeData parentAttr = data.getAttributeData("SPTParent");
		AttributeData ncAttr = data.getAttributeData("SPTNCode");
		AttributeData rankAttr = data.getAttributeData("SPTRank");

		// Pick up the SitePlanNode through the Site Plan Asset, so that a Node is created in the Site Plan
		final SitePlanNode spn = (SitePlanNode) (Object) siteplan.GetSiteNode();

		// Without a site node, no special attribute is written.
		if (spn != null) {
			// The node code defaults to "Placed" when the attribute or its data is missing.
			String nodecode = (ncAttr == null || ncAttr.getData() == null) ? "Placed"
					: (String) ncAttr.getData();
			// Rank defaults to 1 when the attribute or its data is missing. Data of another type
			// throws ClassCastException.
			Integer rank = (rankAttr == null || rankAttr.getData() == null) ? 1
					: (Integer) rankAttr.getData();
			spn.SetNodeCode(nodecode);
			spn.SetNodeRank(rank);

			IList ilist = null;
			if (parentAttr != null && parentAttr.getData() != null) {
				/*
				 * parent attribute data can not be null when creation of site
				 * plan asset. reference is being created for new site node, so
				 * nid needs to be populated for correct pagename. (note: nid of
				 * parent node can't be null)
				 */
				AssetId parentId = (AssetId) parentAttr.getData();
				// This looks up the parent asset's node by asset type and id. Its nid becomes this
				// node's nparentid.
				ilist = SitePlanNode.Lookup(_ics, parentId.getType(), parentId
						.getId(), null);
				// If the lookup returns no rows, nparentid is left as it was.
				if (ilist != null && ilist.hasData()) {
					try {
						spn.Set("nparentid", ilist.getValue("nid"));
					} catch (NoSuchFieldException e) {
						// this should not happen, programmatic error, should
						// check what was added to the lookup above..
						throw new AssetAccessException(e);
					}
				}
				
			}
			
			else
			{
				// No parent given: place the node under the publication root
				String sitename = ret.getSiteNames(_ics)[0];
				// Only the asset's first site name is used. The publication's object id, turned
				// into a string, selects that publication's root node.
				Publication pub = Publication.Load(_ics, "name", sitename);
				SitePlanNode pubNode = SitePlanNode.GetPubRoot(_ics, pub
						.GetObjectId()
						+ "");
				// The node is then hung directly under the publication root.
				spn.Set("nparentid", pubNode.GetNodeId());
			}

		}

	}

}
