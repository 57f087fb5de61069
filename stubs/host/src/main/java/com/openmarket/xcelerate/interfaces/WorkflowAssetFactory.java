/*
 * Stand-in for the host class com.openmarket.xcelerate.interfaces.WorkflowAssetFactory: an asset under workflow.
 */
package com.openmarket.xcelerate.interfaces;

import com.openmarket.xcelerate.workflow.WorkflowAsset;

import COM.FutureTense.Interfaces.ICS;

public class WorkflowAssetFactory {
	public static IWorkflowableObject make(ICS ics, String type, long id) {
		return new WorkflowAsset(ics, type, id);
	}
}
