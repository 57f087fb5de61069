/*
 * Stand-in for the host class com.openmarket.visitor.interfaces.RuleSetDefFactory.
 */
package com.openmarket.visitor.interfaces;

import com.openmarket.visitor.rule.RuleSetDef;

public class RuleSetDefFactory {
	public static IRuleSetDef make() {
		return new RuleSetDef();
	}
}
