/*
 * Stand-in for the host class com.openmarket.gator.page.Page: a Page asset, with flex attribute
 * values and its place in the site plan.
 */
package com.openmarket.gator.page;

import com.openmarket.gator.common.BaseFlexInstance;
import com.openmarket.xcelerate.interfaces.ISitePlan;
import com.openmarket.xcelerate.site.SitePlanNode;

import COM.FutureTense.Interfaces.ICS;

public class Page extends BaseFlexInstance {
	public ISitePlan GetParent(ICS ics) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public SitePlanNode GetSiteNode() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
