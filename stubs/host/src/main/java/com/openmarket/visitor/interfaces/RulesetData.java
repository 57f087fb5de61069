/*
 * Stand-in for the host class com.openmarket.visitor.interfaces.RulesetData: a stored rule set.
 */
package com.openmarket.visitor.interfaces;

public class RulesetData {
	public String getRulesetXML() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}

	public RulesetMap getRulesetMap() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
