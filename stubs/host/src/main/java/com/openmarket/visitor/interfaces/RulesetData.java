/*
 * Stand-in for the host class com.openmarket.visitor.interfaces.RulesetData: a stored rule set,
 * its XML and its key map.
 */
package com.openmarket.visitor.interfaces;

public class RulesetData {
	private final String xml;
	private final RulesetMap map;

	public RulesetData(String xml, RulesetMap map) {
		this.xml = xml;
		this.map = map;
	}

	public String getRulesetXML() {
		return xml;
	}

	public RulesetMap getRulesetMap() {
		return map;
	}
}
