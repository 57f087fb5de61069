/*
 * Part of the host stand-in (no host counterpart): a list of site ids, the ISiteList of users.
 */
package com.openmarket.xcelerate.common;

import java.util.ArrayList;
import java.util.List;

import com.openmarket.xcelerate.interfaces.ISiteList;

public class SiteList implements ISiteList {
	private final List<Long> sites = new ArrayList<Long>();

	public void addSite(Long siteId) {
		if (!sites.contains(siteId))
			sites.add(siteId);
	}

	public Long[] getAllSites() {
		return sites.toArray(new Long[sites.size()]);
	}
}
