/*
 * Declares a rule object named by an instance key and attachable to a context.
 */
package com.ralbevex.mda;

public interface DimensionRuleObject {
	public String getInstanceKeyName();

	void setContext(DimensionRuleContext context);
}
