/*
 * Answers permission questions for a user on a site in two ways. Workflow (SAFE) function checks
 * go through the workflow engine, acting as that user. Asset-type checks look for start-menu items
 * whose legal roles the user holds on the site. Both ways turn the site name into a Site through
 * _getSite, which reads it with SiteManagerImpl. The only state is the ICS given to the
 * constructor, and the SAFE check briefly changes its currentUser session variable.
 */
package com.ralbevex.assetapi.site;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.data.AssetId;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.interfaces.IRoleList;
import com.openmarket.xcelerate.interfaces.IStartMenuItem;
import com.openmarket.xcelerate.interfaces.IWorkflowEngine;
import com.openmarket.xcelerate.interfaces.IWorkflowableObject;
import com.openmarket.xcelerate.interfaces.WorkflowAssetFactory;
import com.openmarket.xcelerate.interfaces.WorkflowEngineFactory;
import com.openmarket.xcelerate.startmenu.StartMenu;

import java.util.Arrays;
import java.util.List;

/**
 * The Permission API wraps the SAFE API and the SAFE Java API
 */
public class PermissionImpl implements Permission {

	ICS ics;

	public PermissionImpl(ICS ics) {
		this.ics = ics;

	}

	/**
	 * Returns the engine's verdict on the function's string form for the asset's workflow object.
	 * An AssetException from the asset lookup or the engine is rethrown as SiteAccessException,
	 * and the finally block puts the previous user back in both outcomes.
	 */
	public boolean isSAFEPermissionGranted(String user, AssetId asset,
			String site, AssetSafeFunctionEnum function)
			throws SiteAccessException {
		IWorkflowEngine we = null;
		// The workflow engine checks against the session's current user,
		// so it is switched temporarily and restored afterwards.
		String oldUserId = ics.GetSSVar("currentUser");
		try {
			ics.SetSSVar("currentUser", _getUserId(user));
			we = WorkflowEngineFactory.make(ics);
			IWorkflowableObject iObject = WorkflowAssetFactory.make(ics, asset
					.getType(), asset.getId());
			return we.isFunctionLegal(_getId(site), iObject, function
					.toString(), false);
		} catch (AssetException e) {
			throw new SiteAccessException(e);
		} finally {
			ics.SetSSVar("currentUser", oldUserId);
		}
	}

	private String _getId(String site) throws SiteAccessException {
		return _getSite(site).getId().toString();
	}

	public void setSAFEPermission(String user, AssetId asset, String site,
			AssetSafeFunctionEnum function, boolean grant) {
		// Always throws, whatever the arguments.
		throw new UnsupportedOperationException(
				"Changing SAFE permission from Java is not currently supported.");
	}

	/**
	 * NEW looks for ContentForm start-menu items and every other function for Search items. The
	 * result is true at the first item for the type, subtype and site whose legal roles the user
	 * holds. No items, no match or an AssetException all give false.
	 */
	public boolean isAssetPermissionGranted(String user, String site,
			String assettype, String subtype, AssetFunctionEnum function)
			throws SiteAccessException {

		try {
			StartMenu sm = new StartMenu(ics);
			String itemType = "Search";
			if (AssetFunctionEnum.NEW.equals(function)) {
				itemType = "ContentForm";
			}
			Site s = _getSite(site);
			IStartMenuItem[] items = sm.getMatchingItems(itemType, assettype,
					subtype, s.getId().toString(), null, false, false, false);
			if (null != items) {
				for (IStartMenuItem item : items) {
					if (_hasRole(s, user, item.getLegalRoles())) {
						return true;
					}
				}
				return false;
			}
			return false;
		} catch (AssetException e) {
			return false;
		}
	}

	/**
	 * Reads the site by name as a one-element list and returns the first hit, or null when none
	 * comes back.
	 */
	private Site _getSite(String site) throws SiteAccessException {
		Site s = null;
		SiteManager sm = new SiteManagerImpl(ics);
		List<Site> sites = sm.read(Arrays.asList(new String[] { site }));
		if (null != sites && sites.size() > 0) {
			s = sites.get(0);
		}
		return s;
	}

	private boolean _hasRole(Site site, String user, IRoleList legalRoles)
			throws SiteAccessException {
		// One shared role is enough, e.g. legal roles [Author, Editor] against user roles [Editor]
		// grants.
		if (null == legalRoles || null == legalRoles.getRoles()) {
			// no role restriction on the item
			return true;
		}
		// Site roles are kept under the login name; a user with none there has no role.
		List<String> roles = site.getUserRoles(user);
		for (String role : legalRoles.getRoles()) {
			if (null != roles && roles.contains(role)) {
				return true;
			}
		}
		return false;
	}

	private String _getUserId(String user) {
		return Utilities.getUserPubUsername(user);
	}

}
