/*
 * Stand-in for the host interface com.openmarket.framework.interfaces.IAbstractBase: an object of
 * the host's asset framework, with its id, type and fields.
 */
package com.openmarket.framework.interfaces;

public interface IAbstractBase {
	Long GetObjectId();

	String GetObjectType();

	String Get(String field);
}
