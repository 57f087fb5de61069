/*
 * Reads, checks and replaces workflow (SAFE) permissions on assets, checks asset-type access
 * through start-menu item roles, and lists the rows of the CCFunction table. Permissions move
 * between the engine's IWorkflowPriv entries and SAFEPermission values through _toSAFEPermission
 * and _toWorkflowPriv. These translate function ids to and from names, and comma-separated role
 * strings to and from lists. Site names become Sites through _getSite, which reads them with
 * SiteManagerImpl. The ICS given to the constructor is the only state, and the SAFE check
 * temporarily changes its currentUser session variable.
 */
package com.ralbevex.assetapi.site;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.common.SiteAccessException;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.site.Permission.AssetFunctionEnum;
import com.ralbevex.assetapi.site.Permission.AssetSafeFunctionEnum;
import com.ralbevex.cs.core.db.PreparedStmt;
import com.ralbevex.cs.core.db.StatementParam;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.interfaces.IRoleList;
import com.openmarket.xcelerate.interfaces.IStartMenuItem;
import com.openmarket.xcelerate.interfaces.IWorkflowEngine;
import com.openmarket.xcelerate.interfaces.IWorkflowPriv;
import com.openmarket.xcelerate.interfaces.IWorkflowPrivs;
import com.openmarket.xcelerate.interfaces.IWorkflowableObject;
import com.openmarket.xcelerate.interfaces.WorkflowAssetFactory;
import com.openmarket.xcelerate.interfaces.WorkflowEngineFactory;
import com.openmarket.xcelerate.startmenu.StartMenu;
import com.openmarket.xcelerate.workflow.WorkflowAsset;
import com.openmarket.xcelerate.workflow.WorkflowPrivs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Permission API wraps the SAFE API and the SAFE Java API
 */
public class PermissionManagerImpl implements PermissionManager {

	private ICS ics;
	private static final String CCFunction = "CCFunction";
	private static final String SelectCCFunctionSQL = "SELECT * from "
			+ CCFunction;

	public PermissionManagerImpl(ICS ics) {
		this.ics = ics;

	}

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

	/**
	 * Converts each privilege on the asset's workflow object into a SAFEPermission. A missing
	 * privilege set or array gives an empty list, not null, while an AssetException is rethrown as
	 * SiteAccessException.
	 */
	public List<SAFEPermission> getSAFEPermissions(AssetId asset)
			throws SiteAccessException {
		IWorkflowEngine we = null;
		List<SAFEPermission> ret = new ArrayList<SAFEPermission>();

		try {
			we = WorkflowEngineFactory.make(ics);

			WorkflowAsset wfa = new WorkflowAsset(ics, asset.getType(), asset
					.getId());

			IWorkflowPrivs objectPrivs = we.getObjectPrivs(wfa);
			if (null != objectPrivs) {
				IWorkflowPriv privs[] = objectPrivs.getAllPrivs();
				if (null != privs) {
					for (IWorkflowPriv priv : privs) {
						ret.add(_toSAFEPermission(we, priv));
					}
				}
			}
		} catch (AssetException e) {
			throw new SiteAccessException(e);
		}

		return ret;
	}

	private SAFEPermission _toSAFEPermission(IWorkflowEngine we,
			IWorkflowPriv priv) throws AssetException {
		SAFEPermissionImpl ret = new SAFEPermissionImpl();
		ret.setAllowed(priv.getAllowed());
		// The stored function id is looked up for its name, and the enum value is then found from
		// that name.
		ret.setFunction(AssetSafeFunctionEnum.fromString(we.getFunctionID(
				priv.getFunctionID()).getName()));
		// The stored role field is comma-separated, so "Author,Editor" becomes [Author, Editor];
		// _toCommaString writes the same form back.
		ret.setRoles(Arrays.asList(priv.getRole().split(",")));
		ret.setStateId(priv.getStateID());
		return ret;
	}

	/**
	 * Returns null both when no site has that name and when the lookup throws, so callers cannot
	 * tell the two cases apart.
	 */
	private String _getId(String site) {
		String id = null;
		try {
			Site s = _getSite(site);
			if (null == s) {
				return null;
			}
			return s.getId().toString();
		} catch (SiteAccessException e) {
		}
		return id;
	}

	/**
	 * Replaces the asset's whole privilege set. Existing entries are removed first, then one entry
	 * is added for each given permission, and only the final setObjectPrivs call stores the
	 * result. An asset without privileges starts from an empty WorkflowPrivs, and an empty list
	 * leaves the asset with no privileges.
	 */
	public void setSAFEPermission(String site, AssetId asset,
			List<SAFEPermission> permissions) throws SiteAccessException {
		IWorkflowEngine we = null;
		try {
			we = WorkflowEngineFactory.make(ics);

			WorkflowAsset wfa = new WorkflowAsset(ics, asset.getType(), asset
					.getId());

			IWorkflowPrivs objectPrivs = we.getObjectPrivs(wfa);
			if (null == objectPrivs) {
				objectPrivs = new WorkflowPrivs();
			} else {
				IWorkflowPriv privs[] = objectPrivs.getAllPrivs();
				if (null != privs) {
					for (IWorkflowPriv priv : privs) {
						objectPrivs.remove(priv);
					}
				}
			}

			for (SAFEPermission p : permissions) {
				objectPrivs.add(_toWorkflowPriv(we, objectPrivs, p));
			}

			we.setObjectPrivs(wfa, objectPrivs);

		} catch (AssetException e) {
			throw new SiteAccessException(e);
		}

	}

	private IWorkflowPriv _toWorkflowPriv(IWorkflowEngine we,
			IWorkflowPrivs objectPrivs, SAFEPermission p) throws AssetException {
		// The entry is created by the same set it is later added to, and the enum's string form is
		// mapped to the engine's function id.
		IWorkflowPriv priv = objectPrivs.create();
		priv.setAllowed(p.isAllowed());
		priv.setStateID(p.getStateId());
		priv.setFunctionID(we.getFunctionName(p.getFunction().toString())
				.getID());
		priv.setRole(_toCommaString(p.getRoles()));
		return priv;
	}

	private String _toCommaString(List<String> roles) {
		StringBuilder sb = new StringBuilder();
		// needComma puts a separator before every role but the first: [Author, Editor] gives
		// "Author,Editor", and an empty list gives an empty string.
		boolean needComma = false;
		for (String role : roles) {
			if (needComma) {
				sb.append(",");
			} else {
				needComma = true;
			}
			sb.append(role);
		}
		return sb.toString();
	}

	public boolean isAssetPermissionGranted(String user, String site,
			String assettype, String subtype, AssetFunctionEnum function)
			throws SiteAccessException {

		try {
			StartMenu sm = new StartMenu(ics);
			String itemType = "Search";
			// NEW maps to ContentForm items and every other function to Search items. The result
			// is true at the first matching item whose legal roles the user holds, and false for
			// no items, no match or an AssetException.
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
	 * Builds one CCFunctionImpl per row from its id, ccfunction and description columns. A null or
	 * empty result throws SiteAccessException instead of returning an empty list.
	 */
	public List<CCFunction> listFunctions() throws SiteAccessException {
		List<CCFunction> ret = new ArrayList<CCFunction>();
		PreparedStmt stmt = new PreparedStmt(SelectCCFunctionSQL, Collections
				.singletonList(CCFunction));
		StatementParam parm = stmt.newParam();
		IList results = ics.SQL(stmt, parm, true);

		if (null != results && results.hasData()) {
			// IList rows are numbered from 1 to numRows, and moveTo selects the row that getValue
			// then reads.
			for (int i = 1; i <= results.numRows(); i++) {
				results.moveTo(i);
				try {
					ret.add(new CCFunctionImpl(Long.parseLong(results
							.getValue("id")), results.getValue("ccfunction"),
							results.getValue("description")));
				} catch (NoSuchFieldException e) {
					throw new SiteAccessException(e);
				}
			}
		} else {
			throw new SiteAccessException("could not read CCFunction table");
		}
		return ret;
	}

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
		// A missing site or a user with no roles on it denies access, whereas a missing role
		// restriction grants it.
		if (null == site) {
			return false;
		}
		if (null == legalRoles) {
			// no role restriction on the item
			return true;
		}
		if (null == legalRoles.getRoles()) {
			// no role restriction on the item
			return true;
		}
		List<String> roles = site.getUserRoles(user);
		if (null == roles) {
			return false;
		}
		for (String role : legalRoles.getRoles()) {
			if (roles.contains(role)) {
				return true;
			}
		}
		return false;
	}

	private String _getUserId(String user) {
		return Utilities.getUserPubUsername(user);
	}

}
