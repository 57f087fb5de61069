/*
 * Stand-in for the host class com.openmarket.xcelerate.workflow.WorkflowPrivs: a set of workflow privileges.
 */
package com.openmarket.xcelerate.workflow;

import java.util.ArrayList;
import java.util.List;

import com.openmarket.xcelerate.interfaces.IWorkflowPriv;
import com.openmarket.xcelerate.interfaces.IWorkflowPrivs;

public class WorkflowPrivs implements IWorkflowPrivs {
	private final List<IWorkflowPriv> privs = new ArrayList<IWorkflowPriv>();

	public IWorkflowPriv[] getAllPrivs() {
		return privs.toArray(new IWorkflowPriv[privs.size()]);
	}

	public IWorkflowPriv create() {
		return new Priv();
	}

	public void add(IWorkflowPriv priv) {
		privs.add(priv);
	}

	public void remove(IWorkflowPriv priv) {
		privs.remove(priv);
	}

	/** One privilege: a function (CCFunction id), the roles it names, allowed or not, a state. */
	static class Priv implements IWorkflowPriv {
		private boolean allowed;
		private String functionId, role, stateId;

		public boolean getAllowed() {
			return allowed;
		}

		public void setAllowed(boolean allowed) {
			this.allowed = allowed;
		}

		public String getFunctionID() {
			return functionId;
		}

		public void setFunctionID(String id) {
			this.functionId = id;
		}

		public String getRole() {
			return role;
		}

		public void setRole(String roles) {
			this.role = roles;
		}

		public String getStateID() {
			return stateId;
		}

		public void setStateID(String id) {
			this.stateId = id;
		}
	}
}
