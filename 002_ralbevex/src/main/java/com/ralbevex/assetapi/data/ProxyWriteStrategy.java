/*
 * Writes proxy asset data using the basic strategy; the constructor is package-private.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

public class ProxyWriteStrategy
					extends BasicAssetDataWriteStrategy
					implements AssetDataWriteStrategy {
	
	ProxyWriteStrategy(ICS ics) {
		super(ics);
	}
}
