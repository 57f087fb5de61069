/*
 * Stand-in for the host class com.openmarket.assetmaker.asset.CreateStubElements: copies the
 * standard elements of a new asset type. The stand-in keeps no element files, so for a known
 * type there is nothing to copy; an unknown type fails (errno -101).
 */
package com.openmarket.assetmaker.asset;

import com.openmarket.xcelerate.asset.AssetType;
import com.openmarket.xcelerate.util.TableRow;

import COM.FutureTense.CS.Context;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;

public class CreateStubElements {
	private ICS ics;

	public void setICS(ICS ics) {
		this.ics = ics;
	}

	/** "" when done, else the error's detail. */
	public String CopyStubElementFiles(String type, FTValList args) {
		if (AssetType.Load(ics, type) == null) {
			String detail = "no asset type " + type;
			TableRow.fail(ics, Context.ERR_NO_ROWS, detail);
			return detail;
		}
		ics.ClearErrno();
		return "";
	}
}
