/*
 * Declares a rule-engine context that init binds to a dimension set, holding rule sets and rules
 * keyed by name and objects keyed by instance key. Objects can be added, changed, or asserted and
 * removed as logical objects, and fireRules runs the rules against them. The getAll methods return
 * each kind as an array, and clear empties the context.
 */
package com.ralbevex.mda;

public interface DimensionRuleContext {
	public void init(DimensionSetInstance dimensionSet);

	public void setOwner(Object o);
	
	public Object getOwner();
	
	public void clear();
	
	public void addRuleSet(DimensionRuleSet ruleSet);
	
	public void removeRuleSet(String ruleName);
	
	public DimensionRuleSet findRuleSet(String name);
	
	public void addRule(DimensionRule rule);
	
	public void removeRule(String name);
	
	public DimensionRule findRule(String name);
	
	public void addObject(DimensionRuleObject object);
	
	public void removeObject(String instanceKey);
	
	public DimensionRuleObject findObject(String instanceKey);
	
	public void changeObject(String instanceKey);
			
	public void assertLogicalObject(DimensionRuleObject object);
	
	public void removeLogicalObject(String instanceKey);
	
	public void fireRules();
	
	public DimensionRule[] getAllRules();
	
	public DimensionRuleSet[] getAllRuleSets();
	
	public DimensionRuleObject[] getAllObjects();
}
