/*
 * Stand-in for the host class com.openmarket.xcelerate.common.ElementCatalogEntry: one element-catalog row.
 */
package com.openmarket.xcelerate.common;

import com.openmarket.xcelerate.interfaces.IElementCatalogEntry;

import COM.FutureTense.Interfaces.ICS;

public class ElementCatalogEntry implements IElementCatalogEntry {
	public ElementCatalogEntry() {
	}

	public ElementCatalogEntry(ICS ics, String elementName) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public int compareTo(IElementCatalogEntry o) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getElementname() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setElementname(String value) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getUrlSpec() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setUrlSpec(String value) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getUrlFileData() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setUrlFileData(String value) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getDescription() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setDescription(String value) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getResDetails1() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setResDetails1(String value) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getResDetails2() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void setResDetails2(String value) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
