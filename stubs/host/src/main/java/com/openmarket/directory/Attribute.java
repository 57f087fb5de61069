/*
 * Stand-in for the host class com.openmarket.directory.Attribute: one directory attribute, its id
 * and its values in order.
 */
package com.openmarket.directory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class Attribute {
	private final String id;
	private final List<Object> values = new ArrayList<Object>();

	public Attribute(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	public Object get() {
		return values.isEmpty() ? null : values.get(0);
	}

	public Object get(int i) {
		return values.get(i);
	}

	public Enumeration<Object> getAll() {
		return Collections.enumeration(values);
	}

	public void add(Object value) {
		values.add(value);
	}

	public int size() {
		return values.size();
	}
}
