/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IArgumentList: a list of arguments.
 */
package com.openmarket.xcelerate.interfaces;

public interface IArgumentList {
	IArgument[] getAll();

	void set(String name, String value);
}
