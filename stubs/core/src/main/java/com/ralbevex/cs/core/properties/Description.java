/*
 * Stand-in for the host class com.ralbevex.cs.core.properties.Description: one described setting
 * (nothing here reads its text).
 */
package com.ralbevex.cs.core.properties;

public class Description {
	private final String name, defaultValue, group;

	public Description(String name, String description, String defaultValue, String group) {
		this.name = name;
		this.defaultValue = defaultValue;
		this.group = group;
	}

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getGroup() {
		return group;
	}
}
