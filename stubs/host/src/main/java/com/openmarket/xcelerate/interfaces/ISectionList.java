/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.ISectionList: the sections of a tree tab.
 */
package com.openmarket.xcelerate.interfaces;

public interface ISectionList {
	ISection[] getAll();

	void set(ISection section);
}
