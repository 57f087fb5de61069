/*
 * Stand-in for the host class com.openmarket.xcelerate.common.ArgumentList: a list of template arguments.
 */
package com.openmarket.xcelerate.common;

import com.openmarket.xcelerate.interfaces.IArgument;
import com.openmarket.xcelerate.interfaces.IArgumentList;

public class ArgumentList implements IArgumentList {
	public IArgument[] getAll() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public void set(String name, String value) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
