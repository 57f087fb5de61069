/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.WebReferencesManager: the web
 * references of blob values.
 */
package com.openmarket.xcelerate.asset;

import java.util.List;

import com.openmarket.basic.interfaces.AssetException;
import com.ralbevex.cs.core.webreference.WebReferencesBean;

import COM.FutureTense.Interfaces.ICS;

public class WebReferencesManager {
	public WebReferencesManager(ICS ics) {
	}

	public List<WebReferencesBean> getUrls(String field, String blob) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}
}
