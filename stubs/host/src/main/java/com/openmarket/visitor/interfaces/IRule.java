/*
 * Stand-in for the host interface com.openmarket.visitor.interfaces.IRule: one rule of a rule set.
 */
package com.openmarket.visitor.interfaces;

public interface IRule {
	void setName(String name);

	void addExists(String typeExpr, String className, String alias);

	void appendCondition(SubString text);

	void appendAction(SubString text);

	void appendUndoAction(SubString text);

	void addAssert(String className, String value);

	void addNotExists(String signal);
}
