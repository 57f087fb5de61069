/*
 * Declares a rule that names itself and its object dependencies, receives a context, tests its
 * conditions, and runs or undoes its actions.
 */
package com.ralbevex.mda;

public interface DimensionRule {
	public String getRuleName();
	
	
	
	public String[] getObjectInstanceDependencies();

	void setContext(DimensionRuleContext context);

	public boolean evaluateConditions();

	public void executeActions();
	
	public void executeUndoActions();
}
