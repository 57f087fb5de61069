/*
 * Stand-in for the host class com.openmarket.xcelerate.workflow.WorkflowPrivs: a set of workflow privileges.
 */
package com.openmarket.xcelerate.workflow;

import com.openmarket.xcelerate.interfaces.IWorkflowPriv;
import com.openmarket.xcelerate.interfaces.IWorkflowPrivs;

public class WorkflowPrivs implements IWorkflowPrivs {
	public IWorkflowPriv[] getAllPrivs() {
		throw new UnsupportedOperationException("stand-in: issue 5");
	}

	public IWorkflowPriv create() {
		throw new UnsupportedOperationException("stand-in: issue 5");
	}

	public void add(IWorkflowPriv priv) {
		throw new UnsupportedOperationException("stand-in: issue 5");
	}

	public void remove(IWorkflowPriv priv) {
		throw new UnsupportedOperationException("stand-in: issue 5");
	}
}
