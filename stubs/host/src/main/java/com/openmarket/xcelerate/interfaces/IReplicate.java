/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IReplicate: a replication
 * context, copying or sharing assets into a site.
 */
package com.openmarket.xcelerate.interfaces;

public interface IReplicate {
	/** The id the asset (type, id) was copied to, or null when it was not copied. */
	String getTargetId(String type, String id);

	/** The id of the site the assets are copied or shared into. */
	Long getTargetSite();
}
