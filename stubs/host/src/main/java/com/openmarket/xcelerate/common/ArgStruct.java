/*
 * Stand-in for the host class com.openmarket.xcelerate.common.ArgStruct: the legal arguments of a template or element.
 */
package com.openmarket.xcelerate.common;

public class ArgStruct {
	public void setArgument(String name, String description, String[] values, String[] valueDescriptions) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String[] getLegalArguments() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getArgumentDescription(String name) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String[] getLegalValues(String name) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getValueDescription(String name, String value) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
