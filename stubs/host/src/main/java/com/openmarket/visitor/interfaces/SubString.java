/*
 * Stand-in for the host class com.openmarket.visitor.interfaces.SubString: a text of literal and
 * variable parts; a variable stands in the text as $(name).
 */
package com.openmarket.visitor.interfaces;

public class SubString {
	private final StringBuilder text = new StringBuilder();

	public SubString() {
	}

	public SubString(String text) {
		addString(text);
	}

	public void addString(String text) {
		this.text.append(text);
	}

	public void addVariable(String variable) {
		text.append("$(").append(variable).append(')');
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
