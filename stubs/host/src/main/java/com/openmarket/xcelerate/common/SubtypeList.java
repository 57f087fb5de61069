/*
 * Stand-in for the host class com.openmarket.xcelerate.common.SubtypeList: a list of subtype names.
 */
package com.openmarket.xcelerate.common;

import java.util.ArrayList;
import java.util.List;

import com.openmarket.xcelerate.interfaces.ISubtypeList;

public class SubtypeList implements ISubtypeList {
	protected final List<String> subtypes = new ArrayList<String>();

	public String[] getAllSubtypes() {
		return subtypes.toArray(new String[subtypes.size()]);
	}

	public void addType(String subtype) {
		subtypes.add(subtype);
	}

	public void addSubs(String subtype, String flag) {
		subtypes.add(subtype);
	}
}
