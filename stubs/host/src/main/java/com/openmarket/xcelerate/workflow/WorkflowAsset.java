/*
 * Stand-in for the host class com.openmarket.xcelerate.workflow.WorkflowAsset: the workflow view of an asset.
 */
package com.openmarket.xcelerate.workflow;

import com.openmarket.xcelerate.interfaces.IWorkflowableObject;

import COM.FutureTense.Interfaces.ICS;

public class WorkflowAsset implements IWorkflowableObject {
	public WorkflowAsset(ICS ics, String type, long id) {
		throw new UnsupportedOperationException("stand-in: issue 5");
	}
}
