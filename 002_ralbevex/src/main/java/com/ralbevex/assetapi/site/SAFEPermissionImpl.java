package com.ralbevex.assetapi.site;

import java.util.List;

/**
 * Holds one workflow (SAFE) permission: the function, whether it is allowed, the roles and the
 * workflow state it applies to.
 */
public class SAFEPermissionImpl implements SAFEPermission {

	private List<String> roles;

	private Permission.AssetSafeFunctionEnum function;

	private boolean allowed;

	private String stateId;

	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}

	public Permission.AssetSafeFunctionEnum getFunction() {
		return function;
	}

	public void setFunction(Permission.AssetSafeFunctionEnum function) {
		this.function = function;
	}

	public boolean isAllowed() {
		return allowed;
	}

	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}
}
