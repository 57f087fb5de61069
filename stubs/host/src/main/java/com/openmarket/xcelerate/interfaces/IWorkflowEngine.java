/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IWorkflowEngine: the workflow engine.
 */
package com.openmarket.xcelerate.interfaces;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.workflow.WorkflowAsset;

public interface IWorkflowEngine {
	boolean isFunctionLegal(String siteId, IWorkflowableObject object, String function, boolean b)
			throws AssetException;

	IWorkflowPrivs getObjectPrivs(WorkflowAsset asset) throws AssetException;

	void setObjectPrivs(WorkflowAsset asset, IWorkflowPrivs privs) throws AssetException;

	IFunction getFunctionID(String id) throws AssetException;

	IFunction getFunctionName(String name) throws AssetException;

	/** A workflow function: its id and name. */
	interface IFunction {
		String getID();

		String getName();
	}
}
