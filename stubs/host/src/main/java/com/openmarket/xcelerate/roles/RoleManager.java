/*
 * Stand-in for the host class com.openmarket.xcelerate.roles.RoleManager: the roles, rows of table
 * CCRoles (id = the role's name, description, uid).
 */
package com.openmarket.xcelerate.roles;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.interfaces.IRole;
import com.openmarket.xcelerate.interfaces.IRoleManager;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class RoleManager implements IRoleManager {
	public RoleManager(ICS ics) {
	}

	/** The role of that name, or null. */
	public IRole load(String name) throws AssetException {
		IRole[] r = roles("SELECT id, description, uid FROM CCRoles WHERE id=?", name);
		return r.length > 0 ? r[0] : null;
	}

	public IRole[] getAllRoles() throws AssetException {
		return roles("SELECT id, description, uid FROM CCRoles ORDER BY id");
	}

	private static IRole[] roles(String sql, Object... params) throws AssetException {
		try {
			RowList r = Database.query(sql, params);
			List<IRole> roles = new ArrayList<IRole>();
			for (int i = 0; i < r.numRows(); i++) {
				Role role = new Role(RowList.text(r.getCell(0, i)));
				role.setDescription((String) r.getCell(1, i));
				role.setUid((String) r.getCell(2, i));
				roles.add(role);
			}
			return roles.toArray(new IRole[roles.size()]);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** Inserts or updates the role. */
	public void save(IRole role) throws AssetException {
		try {
			Database.update("MERGE INTO CCRoles (id, description, uid) KEY (id) VALUES (?,?,?)", role.getName(),
					role.getDescription(), role.getUid());
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	public void delete(String name) throws AssetException {
		try {
			Database.update("DELETE FROM CCRoles WHERE id=?", name);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}
}
