/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.ISection: a section of a tree tab.
 */
package com.openmarket.xcelerate.interfaces;

public interface ISection {
	ISiteList getSites();

	void setSites(ISiteList sites);
}
