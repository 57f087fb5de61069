/*
 * Stand-in for the host interface com.openmarket.visitor.interfaces.IRuleSetDef: a rule set that
 * reads and writes XML and carries an encoding string.
 */
package com.openmarket.visitor.interfaces;

import COM.FutureTense.Interfaces.ICS;

public interface IRuleSetDef {
	void fromXML(String xml, ICS ics);

	String toXML();

	String getEncoding();

	void setEncoding(String encoding);

	void setName(String name);

	void appendImport(String imp);

	void addDependency(String assetType, String expression);

	void addRule(IRule rule);
}
