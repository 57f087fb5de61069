/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IAssetAssociation: one named child of an asset.
 */
package com.openmarket.xcelerate.interfaces;

public interface IAssetAssociation {
	String getCode();

	int getRank();

	String getChildType();

	Long getChildId();
}
