/*
 * Stand-in for the host class com.openmarket.xcelerate.workflow.WorkflowAsset: the workflow view of an asset.
 */
package com.openmarket.xcelerate.workflow;

import com.openmarket.xcelerate.interfaces.IWorkflowableObject;

import COM.FutureTense.Interfaces.ICS;

public class WorkflowAsset implements IWorkflowableObject {
	final String type;
	final long id;

	public WorkflowAsset(ICS ics, String type, long id) {
		this.type = type;
		this.id = id;
	}
}
