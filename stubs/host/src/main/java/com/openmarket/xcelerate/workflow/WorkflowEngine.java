/*
 * Part of the host stand-in (no host counterpart by name): the IWorkflowEngine that
 * WorkflowEngineFactory makes. An asset's privileges are rows of WorkflowPrivs, the workflow
 * functions rows of CCFunction (id, ccfunction), a user's roles on a site rows of UserSiteRoles.
 */
package com.openmarket.xcelerate.workflow;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.interfaces.IWorkflowEngine;
import com.openmarket.xcelerate.interfaces.IWorkflowPriv;
import com.openmarket.xcelerate.interfaces.IWorkflowPrivs;
import com.openmarket.xcelerate.interfaces.IWorkflowableObject;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class WorkflowEngine implements IWorkflowEngine {
	private final ICS ics;

	public WorkflowEngine(ICS ics) {
		this.ics = ics;
	}

	/**
	 * Whether the session's currentUser (a user id) may perform the function on the asset in the
	 * site. A function no privilege of the asset names is unrestricted; otherwise the user needs
	 * an allowed privilege that names a role they hold on the site.
	 */
	public boolean isFunctionLegal(String siteId, IWorkflowableObject object, String function, boolean flag)
			throws AssetException {
		String functionId = getFunctionName(function).getID();
		IWorkflowPrivs privs = getObjectPrivs((WorkflowAsset) object);
		if (privs == null)
			return true;
		List<String> roles = userRoles(ics.GetSSVar("currentUser"), siteId);
		boolean restricted = false;
		for (IWorkflowPriv p : privs.getAllPrivs())
			if (functionId.equals(p.getFunctionID())) {
				restricted = true;
				if (p.getAllowed() && !Collections.disjoint(roles, Arrays.asList(p.getRole().split(","))))
					return true;
			}
		return !restricted;
	}

	private static List<String> userRoles(String userId, String siteId) throws AssetException {
		List<String> roles = new ArrayList<String>();
		if (userId == null || siteId == null)
			return roles;
		try {
			RowList r = Database.query("SELECT role FROM UserSiteRoles WHERE userid=? AND pubid=?", userId,
					Long.valueOf(siteId));
			for (int i = 0; i < r.numRows(); i++)
				roles.add(RowList.text(r.getCell(0, i)));
			return roles;
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** The asset's privileges, or null when it has none. */
	public IWorkflowPrivs getObjectPrivs(WorkflowAsset asset) throws AssetException {
		try {
			RowList r = Database.query("SELECT functionid, role, allowed, stateid FROM WorkflowPrivs"
					+ " WHERE assettype=? AND assetid=? ORDER BY seq", asset.type, asset.id);
			if (!r.hasData())
				return null;
			WorkflowPrivs privs = new WorkflowPrivs();
			for (int i = 0; i < r.numRows(); i++) {
				IWorkflowPriv p = privs.create();
				p.setFunctionID(RowList.text(r.getCell(0, i)));
				p.setRole(RowList.text(r.getCell(1, i)));
				p.setAllowed("T".equals(r.getCell(2, i)));
				p.setStateID(RowList.text(r.getCell(3, i)));
				privs.add(p);
			}
			return privs;
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** Replaces the asset's privileges. */
	public void setObjectPrivs(WorkflowAsset asset, IWorkflowPrivs privs) throws AssetException {
		try {
			Database.update("DELETE FROM WorkflowPrivs WHERE assettype=? AND assetid=?", asset.type, asset.id);
			IWorkflowPriv[] all = privs.getAllPrivs();
			for (int i = 0; i < all.length; i++)
				Database.update("INSERT INTO WorkflowPrivs (assettype, assetid, seq, functionid, role, allowed, stateid)"
						+ " VALUES (?,?,?,?,?,?,?)", asset.type, asset.id, i, all[i].getFunctionID(), all[i].getRole(),
						all[i].getAllowed() ? "T" : "F", all[i].getStateID());
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	public IFunction getFunctionID(String id) throws AssetException {
		return function("id", id);
	}

	public IFunction getFunctionName(String name) throws AssetException {
		return function("ccfunction", name);
	}

	/** The CCFunction row whose column has that value; none fails. */
	private static IFunction function(String column, String value) throws AssetException {
		try {
			RowList r = Database.query("SELECT id, ccfunction FROM CCFunction WHERE " + column + "=?", value);
			if (!r.hasData())
				throw new AssetException("no workflow function " + column + "=" + value);
			String id = RowList.text(r.getCell(0, 0)), name = RowList.text(r.getCell(1, 0));
			return new IFunction() {
				public String getID() {
					return id;
				}

				public String getName() {
					return name;
				}
			};
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}
}
