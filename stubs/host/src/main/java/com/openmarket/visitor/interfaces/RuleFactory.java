/*
 * Stand-in for the host class com.openmarket.visitor.interfaces.RuleFactory.
 */
package com.openmarket.visitor.interfaces;

import com.openmarket.visitor.rule.Rule;

public class RuleFactory {
	public static IRule make() {
		return new Rule();
	}
}
