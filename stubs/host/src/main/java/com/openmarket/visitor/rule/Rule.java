/*
 * Part of the host stand-in (an unnamed host class): one rule, kept as a RULE element (attribute
 * NAME) holding in order its EXISTS (TYPE, CLASS, ALIAS) and NOTEXISTS (TYPE) tests, its
 * CONDITION, ACTION and UNDOACTION texts and its ASSERT elements (CLASS, VALUE).
 */
package com.openmarket.visitor.rule;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.openmarket.visitor.interfaces.IRule;
import com.openmarket.visitor.interfaces.SubString;

public class Rule implements IRule {
	private final Document doc = RuleSetDef.document("RULE");

	Element element() {
		return doc.getDocumentElement();
	}

	public void setName(String name) {
		element().setAttribute("NAME", name);
	}

	public void addExists(String typeExpr, String className, String alias) {
		RuleSetDef.add(doc, "EXISTS", null, "TYPE", typeExpr, "CLASS", className, "ALIAS", alias);
	}

	public void addNotExists(String signal) {
		RuleSetDef.add(doc, "NOTEXISTS", null, "TYPE", signal);
	}

	public void appendCondition(SubString text) {
		RuleSetDef.add(doc, "CONDITION", text.toString());
	}

	public void appendAction(SubString text) {
		RuleSetDef.add(doc, "ACTION", text.toString());
	}

	public void appendUndoAction(SubString text) {
		RuleSetDef.add(doc, "UNDOACTION", text.toString());
	}

	public void addAssert(String className, String value) {
		RuleSetDef.add(doc, "ASSERT", null, "CLASS", className, "VALUE", value);
	}
}
