/*
 * Reads proxy asset data with the unchanged basic strategy, keeping its own ICS reference.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

public class ProxyReadStrategy
				extends BasicAssetDataReadStrategy
				implements AssetDataReadStrategy {
	private ICS ics;
	public ProxyReadStrategy(ICS ics) {
		super(ics);
		this.ics = ics;
	}


}
