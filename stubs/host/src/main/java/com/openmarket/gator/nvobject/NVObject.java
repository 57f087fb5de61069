/*
 * Stand-in for the host class com.openmarket.gator.nvobject.NVObject: names and values with a
 * text encoding.
 */
package com.openmarket.gator.nvobject;

import com.openmarket.gator.interfaces.RepresentationException;

public class NVObject {
	public void setFromString(String text) throws RepresentationException {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public String getAsString() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public String getValue(String name) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void setValue(String name, String value) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
