/*
 * Stand-in for the host class com.openmarket.xcelerate.interfaces.WorkflowEngineFactory: the workflow engine.
 */
package com.openmarket.xcelerate.interfaces;

import com.openmarket.xcelerate.workflow.WorkflowEngine;

import COM.FutureTense.Interfaces.ICS;

public class WorkflowEngineFactory {
	public static IWorkflowEngine make(ICS ics) {
		return new WorkflowEngine(ics);
	}
}
