/*
 * Stand-in for the host class com.openmarket.visitor.interfaces.SubString: a text of literal and
 * variable parts.
 */
package com.openmarket.visitor.interfaces;

public class SubString {
	public SubString() {
	}

	public SubString(String text) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void addString(String text) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public void addVariable(String variable) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
