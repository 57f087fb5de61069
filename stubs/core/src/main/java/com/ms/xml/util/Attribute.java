/*
 * Stand-in for the host class com.ms.xml.util.Attribute: one attribute of an Element.
 */
package com.ms.xml.util;

public class Attribute {
	private final Name name;
	private final Object value;

	public Attribute(String name, Object value) {
		this.name = new Name(name);
		this.value = value;
	}

	public Name getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
