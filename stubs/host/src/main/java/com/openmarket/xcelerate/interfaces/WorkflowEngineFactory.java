/*
 * Stand-in for the host class com.openmarket.xcelerate.interfaces.WorkflowEngineFactory: the workflow engine.
 */
package com.openmarket.xcelerate.interfaces;

import COM.FutureTense.Interfaces.ICS;

public class WorkflowEngineFactory {
	public static IWorkflowEngine make(ICS ics) {
		throw new UnsupportedOperationException("stand-in: issue 5");
	}
}
