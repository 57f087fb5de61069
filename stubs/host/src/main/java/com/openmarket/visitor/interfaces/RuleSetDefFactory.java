/*
 * Stand-in for the host class com.openmarket.visitor.interfaces.RuleSetDefFactory.
 */
package com.openmarket.visitor.interfaces;

public class RuleSetDefFactory {
	public static IRuleSetDef make() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
