package com.ralbevex.assetapi.query;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.data.AssetId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Refer to the interface for explanation
 *
 */
public class AssetResultRowImpl  implements AssetResultRow {
	private Map<String, Object> values = new HashMap<String, Object> ();
	private List<String> attributes = new ArrayList<String> ();
	private AssetId id = null;
	
	/**
	 * Creates a new searchResult entry with the specified id, and for the specified fields
	 * 
	 * @param id
	 * @param fields the list of fields of interest
	 * @throws AssetAccessException
	 */
	public AssetResultRowImpl(AssetId id, List<String> fields) throws AssetAccessException {
		// A row needs an id and at least one field name. Either being missing throws
		// AssetAccessException before any state is set.
		if (null == id) {
			throw new AssetAccessException("You must specify an id when creating the search result row");
		}
		
		if ((null == fields) || (fields.size() == 0)) {
			throw new AssetAccessException("SearchResult did not contain any attribute, which makes the result useless");
		}
		this.id = id;
		// Copied, so later changes to the caller's list do not alter this row.
		attributes.addAll(fields);
	}

	public AssetId getId() {
		return this.id;
	}

	/**
	 * Returns the list of fields that this search result contains
	 * 
	 * @return a list containing all fields associated with each AssetSearchResult contained in a AssetSearchResults instance
	 */
	public List<String> getAttributeNames() {
		// Returns the internal list, so changes through it alter the row.
		return attributes;
	}

	/**
	 * Returns the value of the attribute
	 * 
 	 * @param fieldName the name of the field
     * @return the value contained in this field.  The object can be null.
	 */
	public Object getValue(String fieldName) {
		// Null both for a field never set and for one set to null.
		return values.get(fieldName);
	}

	/**
	 * Sets the value for the attribute
	 * 
	 * @param fieldName
	 * @param value the value to be associated with the field
	 
	 */
	public void setValue(String  fieldName, Object value) {
		// The name is not checked against the attribute list.
		values.put(fieldName, value);		
	} 	
}
