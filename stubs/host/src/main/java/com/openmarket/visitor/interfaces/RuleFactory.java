/*
 * Stand-in for the host class com.openmarket.visitor.interfaces.RuleFactory.
 */
package com.openmarket.visitor.interfaces;

public class RuleFactory {
	public static IRule make() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
