/*
 * One SAFE rule: its roles, a function, whether it is allowed, and a state id.
 */
package com.ralbevex.assetapi.site;

import java.util.List;

public interface SAFEPermission {
	public List<String> getRoles();
	public Permission.AssetSafeFunctionEnum getFunction();
	public boolean isAllowed();
	public String getStateId();
}
