/*
 * Stand-in for the host class com.openmarket.xcelerate.site.SitePlanNode: one node of a site's
 * plan tree.
 */
package com.openmarket.xcelerate.site;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class SitePlanNode {
	public static IList Lookup(ICS ics, String type, long id, String x) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public static SitePlanNode GetPubRoot(ICS ics, String siteId) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public Integer GetNodeRank() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String GetNodeCode() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void SetNodeCode(String code) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void SetNodeRank(Integer rank) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void Set(String column, String value) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String GetNodeId() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
