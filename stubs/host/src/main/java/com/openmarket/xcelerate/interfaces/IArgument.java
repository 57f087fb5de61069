/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IArgument: a name and value pair.
 */
package com.openmarket.xcelerate.interfaces;

public interface IArgument {
	String getName();

	String getValue();
}
