/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.ISubtypeList: a list of subtype names.
 */
package com.openmarket.xcelerate.interfaces;

public interface ISubtypeList {
	String[] getAllSubtypes();

	void addType(String subtype);

	void addSubs(String subtype, String flag);
}
