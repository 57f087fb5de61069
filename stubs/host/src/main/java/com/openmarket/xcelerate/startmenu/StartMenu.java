/*
 * Stand-in for the host class com.openmarket.xcelerate.startmenu.StartMenu: the start-menu items,
 * rows of table StartMenu (itemtype, assettype, subtype, pubid, legalroles as a comma list).
 */
package com.openmarket.xcelerate.startmenu;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.common.RoleList;
import com.openmarket.xcelerate.interfaces.IRoleList;
import com.openmarket.xcelerate.interfaces.IStartMenuItem;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class StartMenu {
	public StartMenu(ICS ics) {
	}

	/**
	 * The items of that kind ("Search", "ContentForm") for the asset type on the site; an item
	 * with no subtype serves every subtype, and a null subtype asks for any.
	 */
	public IStartMenuItem[] getMatchingItems(String itemType, String assetType, String subtype, String siteId,
			String x, boolean a, boolean b, boolean c) throws AssetException {
		try {
			RowList r = Database.query("SELECT legalroles FROM StartMenu WHERE itemtype=? AND assettype=? AND pubid=?"
					+ (subtype == null ? "" : " AND (subtype IS NULL OR subtype=?)") + " ORDER BY id",
					subtype == null ? new Object[] { itemType, assetType, Long.valueOf(siteId) }
							: new Object[] { itemType, assetType, Long.valueOf(siteId), subtype });
			List<IStartMenuItem> items = new ArrayList<IStartMenuItem>();
			for (int i = 0; i < r.numRows(); i++) {
				IRoleList roles = new RoleList();
				for (String role : RowList.text(r.getCell(0, i)).split(","))
					if (role.trim().length() > 0)
						roles.addRole(role.trim());
				items.add(() -> roles);
			}
			return items.toArray(new IStartMenuItem[items.size()]);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}
}
