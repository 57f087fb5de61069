/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.ITreeTab: an admin tree tab.
 */
package com.openmarket.xcelerate.interfaces;

public interface ITreeTab {
	String getTitle();

	ISiteList getSites();

	ISectionList getSections();

	void setSections(ISectionList sections);
}
