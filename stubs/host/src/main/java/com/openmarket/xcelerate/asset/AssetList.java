/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.AssetList: a publishing dependency
 * list.
 */
package com.openmarket.xcelerate.asset;

public class AssetList {
}
