/*
 * Stand-in for the host element OpenMarket/Xcelerate/AssetType/Query/ExecuteQuery: runs the SQL
 * (field sqlquery) of the Query asset in the object named by variable assetname and registers its
 * rows, at most ResultLimit (negative: all), as the list named by variable list.
 */
package com.openmarket.xcelerate.assettype.query;

import com.openmarket.framework.interfaces.IAbstractBase;
import com.openmarket.xcelerate.util.TableRow;

import COM.FutureTense.CS.Context;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IPS;
import COM.FutureTense.XML.Template.Seed2;

public class ExecuteQuery implements Seed2 {
	private ICS ics;

	public void SetAppLogic(IPS ips) {
		ics = ips.GetICSObject();
	}

	public String Execute(FTValList in, FTValList out) {
		Object query = ics.GetObj(in.getValString("assetname"));
		if (!(query instanceof IAbstractBase)) {
			TableRow.fail(ics, Context.ERR_NO_ROWS, "no query asset in " + in.getValString("assetname"));
			return "";
		}
		String limit = in.getValString("ResultLimit");
		ics.SQL("Query", ((IAbstractBase) query).Get("sqlquery"), in.getValString("list"),
				limit == null || limit.isEmpty() ? -1 : Integer.parseInt(limit), false, null);
		return "";
	}
}
