/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IElementCatalogEntry: one element-catalog row.
 */
package com.openmarket.xcelerate.interfaces;

public interface IElementCatalogEntry extends Comparable<IElementCatalogEntry> {
	String getElementname();

	void setElementname(String name);

	String getUrlSpec();

	void setUrlSpec(String spec);

	String getUrlFileData();

	void setUrlFileData(String data);

	String getDescription();

	void setDescription(String description);

	String getResDetails1();

	void setResDetails1(String value);

	String getResDetails2();

	void setResDetails2(String value);
}
