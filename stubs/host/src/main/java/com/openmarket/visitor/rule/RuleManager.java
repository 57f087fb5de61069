/*
 * Stand-in for the host class com.openmarket.visitor.rule.RuleManager: the stored rule sets.
 */
package com.openmarket.visitor.rule;

import com.openmarket.visitor.interfaces.RulesetData;

import COM.FutureTense.Interfaces.ICS;

public class RuleManager {
	public RuleManager(ICS ics) {
	}

	public RulesetData getRulesetData(String id) {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
