/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.ISitePlan: the asset of a site-plan node.
 */
package com.openmarket.xcelerate.interfaces;

public interface ISitePlan {
	String GetObjectType();

	Long GetObjectId();
}
