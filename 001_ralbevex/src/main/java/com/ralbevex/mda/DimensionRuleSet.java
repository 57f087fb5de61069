/*
 * Declares a named group of rules that records an arbitrary owner object.
 */
package com.ralbevex.mda;

public interface DimensionRuleSet {
	public void setOwner(Object o);
	
	public Object getOwner();
	
	public String getRuleSetName();
	
	public DimensionRule[] getRules();
}
