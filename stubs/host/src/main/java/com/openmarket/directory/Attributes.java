/*
 * Stand-in for the host class com.openmarket.directory.Attributes: a set of multi-valued
 * directory attributes keyed by id.
 */
package com.openmarket.directory;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import COM.FutureTense.Interfaces.ICS;

public class Attributes {
	private final Map<String, Attribute> attrs = new LinkedHashMap<String, Attribute>();

	public Attributes(ICS ics) {
	}

	/** Adds a value, creating the attribute when absent. */
	public void put(String id, Object value) {
		attrs.computeIfAbsent(id, Attribute::new).add(value);
	}

	public Attribute get(String id) {
		return attrs.get(id);
	}

	public Enumeration<Attribute> getAll() {
		return Collections.enumeration(attrs.values());
	}
}
