/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IWorkflowPrivs: a set of workflow privileges.
 */
package com.openmarket.xcelerate.interfaces;

public interface IWorkflowPrivs {
	IWorkflowPriv[] getAllPrivs();

	IWorkflowPriv create();

	void add(IWorkflowPriv priv);

	void remove(IWorkflowPriv priv);
}
