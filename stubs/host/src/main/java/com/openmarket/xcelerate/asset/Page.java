/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.Page: an asset placed in a site plan.
 */
package com.openmarket.xcelerate.asset;

import com.openmarket.xcelerate.interfaces.ISitePlan;
import com.openmarket.xcelerate.site.SitePlanNode;

import COM.FutureTense.Interfaces.ICS;

public class Page extends Asset {
	public ISitePlan GetParent(ICS ics) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public SitePlanNode GetSiteNode() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
