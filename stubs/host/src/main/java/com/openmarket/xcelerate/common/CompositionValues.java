/*
 * Stand-in for the host class com.openmarket.xcelerate.common.CompositionValues: slots, by site and context, to their members.
 */
package com.openmarket.xcelerate.common;

import com.openmarket.xcelerate.interfaces.IArgumentList;

import COM.FutureTense.Interfaces.IList;

public class CompositionValues {
	public void setCompositionEntry(String slot, String site, String context, String assetType, String assetId,
			String tname, String theme, IArgumentList targs) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String[] getSlotNames() {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public IList getSitesContexts(String slot) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getAssetType(String slot, String site, String context) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getAssetID(String slot, String site, String context) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getTName(String slot, String site, String context) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public String getTheme(String slot, String site, String context) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}

	public IArgumentList getTArgs(String slot, String site, String context) {
		throw new UnsupportedOperationException("stand-in: issue 9");
	}
}
