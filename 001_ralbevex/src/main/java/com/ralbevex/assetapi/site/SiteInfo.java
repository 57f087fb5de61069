package com.ralbevex.assetapi.site;

/**
 * Provide basic information about site
 */
public interface SiteInfo {
	/**
	 * Returns site's name.
	 * 
	 * @return site's name
	 */
	String getName();

	/**
	 * Returns site's id.
	 * 
	 * @return site's id
	 */
	Long getId();

	/**
	 * Returns site's description.
	 * 
	 * @return site's description
	 */
	String getDescription();

}
