/*
 * Stand-in for the host class com.ms.xml.util.Name: an XML name.
 */
package com.ms.xml.util;

public class Name {
	private final String name;

	public Name(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
