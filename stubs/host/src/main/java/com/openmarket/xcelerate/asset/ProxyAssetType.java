/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.ProxyAssetType: its name is the logic
 * of proxy asset types.
 */
package com.openmarket.xcelerate.asset;

public class ProxyAssetType {
}
