/*
 * Stand-in for the host class com.openmarket.xcelerate.common.CalledValues: the names of the elements a template calls.
 */
package com.openmarket.xcelerate.common;

public class CalledValues {
	public void addCalled(String name) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String[] getCalled() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
