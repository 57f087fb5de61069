/*
 * Declares site permission operations: checking, reading and setting SAFE permissions on an asset,
 * checking asset-type permissions, and listing functions. Each can throw SiteAccessException.
 */
package com.ralbevex.assetapi.site;

import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.data.AssetId;

import java.util.List;

public interface PermissionManager {

	boolean isSAFEPermissionGranted(String username, AssetId assetid, String siteName, Permission.AssetSafeFunctionEnum privilege)
			throws SiteAccessException;

	List<SAFEPermission> getSAFEPermissions(AssetId assetWithPermission)
			throws SiteAccessException;

	/**
	 * Takes the whole list of SAFEPermission entries for one asset in a named site at once.
	 */
	void setSAFEPermission(String siteName, AssetId assetWithPermission,
			List<SAFEPermission> permissions) throws SiteAccessException;

	boolean isAssetPermissionGranted(String username, String siteName,
			String assetType, String subType, Permission.AssetFunctionEnum privilege)
			throws SiteAccessException;

	List<CCFunction> listFunctions()
			throws SiteAccessException;
}
