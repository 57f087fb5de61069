/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IWorkflowPriv: one workflow privilege.
 */
package com.openmarket.xcelerate.interfaces;

public interface IWorkflowPriv {
	boolean getAllowed();

	void setAllowed(boolean allowed);

	String getFunctionID();

	void setFunctionID(String id);

	String getRole();

	void setRole(String roles);

	String getStateID();

	void setStateID(String id);
}
