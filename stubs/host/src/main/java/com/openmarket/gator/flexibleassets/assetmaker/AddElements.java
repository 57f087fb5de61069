/*
 * Stand-in for the host element OpenMarket/Gator/FlexibleAssets/AssetMaker/addElements: adds the
 * elements of a new flex family type (variables AssetType and elementtype). The stand-in keeps no
 * element files, so for a known type there is nothing to add; an unknown type fails (errno -101).
 */
package com.openmarket.gator.flexibleassets.assetmaker;

import com.openmarket.xcelerate.asset.AssetType;
import com.openmarket.xcelerate.util.TableRow;

import COM.FutureTense.CS.Context;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IPS;
import COM.FutureTense.XML.Template.Seed2;

public class AddElements implements Seed2 {
	private ICS ics;

	public void SetAppLogic(IPS ips) {
		ics = ips.GetICSObject();
	}

	public String Execute(FTValList in, FTValList out) {
		String type = in.getValString("AssetType");
		if (AssetType.Load(ics, type) == null)
			TableRow.fail(ics, Context.ERR_NO_ROWS, "no asset type " + type);
		return "";
	}
}
