/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.ISiteList: a list of site ids.
 */
package com.openmarket.xcelerate.interfaces;

public interface ISiteList {
	void addSite(Long siteId);

	Long[] getAllSites();
}
