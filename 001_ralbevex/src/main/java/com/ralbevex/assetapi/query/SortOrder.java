package com.ralbevex.assetapi.query;

/**
 * This call specifies the matching criteria for the query result
 * The name of the field should be the combination of [table name].[attribute Id].
 *          For text country -> PageAttr.PageCountry
 *          For text dimensions -> PagetAttr.PageDimensions
 *          For fields from two or more records -> not allowed during select
 *
 */
public final class SortOrder {

	/**
	 * Attribute name that has to be the in the format: [table name].[attribute name]. [table name]
	 * can be the type of asset or type of type attribute value. Example: PageAttr.PageFileSize
	 */
	private String _attributeName;

	/**
	 * This property controls the direction of the ordering when attempting to sort.
	 * true:=ascending, false:=descending
	 */
	private boolean _asc;

	/**
	 * Constructor for ordering elements
	 * 
	 * @param attributeName Attribute name that has to be the in the format: [table name].[attribute name]. [table name]
	 *        can be the type of asset or type of type attribute value. Example: PageAttr.PageFileSize
	 * @param asc true:=ascending, false:=descending
	 */
	public SortOrder(String attributeName, boolean asc) {
		// The name is stored as given; neither null nor the [table name].[attribute name] format
		// is checked here.
		_attributeName = attributeName;
		_asc = asc;
	}

	/**
     * get attribute by default will return in format [Table].[Column], for example PageAttr.PageName
	 * @return the attributeName
	 */
	public String getAttribute() {
		return _attributeName;
	}

	/**
	 *  true:=ascending, false:=descending
	 * @return the asc
	 */
	public boolean getDirection() {
		// No field is reassigned after construction, so one SortOrder can be shared between
		// queries and threads.
		return _asc;
	}
}
