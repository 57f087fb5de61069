/*
 * Mutable query value holding asset type, subtype, condition, selected attribute names, sort order
 * and query properties. Every constructor ends in the five-argument one, which swaps null lists
 * for empty lists and creates fresh properties; the copy constructor then replaces those
 * properties with the source query's.
 */
package com.ralbevex.assetapi.query;

import java.util.Collections;
import java.util.List;

/**
 * Default Query implementation
 * 
 */
public class SimpleQuery implements Query {

	private String _assetType;
	private String _subtype;
	private Condition _cond;
	private List<String> _attributeNames;
	private List<SortOrder> _sortOrder;
	private QueryProperties _props;

	public SimpleQuery(final Query query) {
		this(query.getAssetType(), query.getSubtype(), query.getCondition(), query.getAttributeNames(), query.getSortOrder());
		// Overwrites the fresh properties the chained constructor just created.
		this._props = query.getProperties();

	}
	public SimpleQuery(final String assetType, final String subtype) {
		// No condition and no attribute names; the sort order becomes empty as well.
		this(assetType, subtype, null, Collections.<String> emptyList());
	}

	/**
	 * Query without sort order.
	 * 
	 * @param assetType
	 * @param subtype
	 * @param cond
	 * @param attributeNames
	 */

	public SimpleQuery(final String assetType, final String subtype, final Condition cond,
	        final List<String> attributeNames) {
		this(assetType, subtype, cond, attributeNames, null);
	}

	/**
	 * Query with sort order
	 * 
	 * @param assetType
	 * @param subtype
	 * @param cond
	 * @param attributeNames
	 * @param sortOrder
	 */
	public SimpleQuery(final String assetType, final String subtype, final Condition cond,
	        final List<String> attributeNames, final List<SortOrder> sortOrder) {
		this._assetType = assetType;
		this._subtype = subtype;
		this._cond = cond;
		// Null lists become the shared immutable empty lists, so the getters return no null right
		// after construction, but adding to these defaults throws UnsupportedOperationException.
		this._attributeNames = null == attributeNames ? Collections.<String> emptyList() : attributeNames;
		this._sortOrder = null == sortOrder ? Collections.<SortOrder> emptyList() : sortOrder;
		this._props = new QueryProperties();
	}

	/** @inheritDoc */
	public String getAssetType() {
		return this._assetType;
	}

	/** @inheritDoc */
	public String getSubtype() {
		return this._subtype;
	}

	/** @inheritDoc */
	public Condition getCondition() {
		return this._cond;
	}

	public void setCondition(final Condition cond) {
		this._cond = cond;
	}

	/** @inheritDoc */
	public List<String> getAttributeNames() {
		return this._attributeNames;
	}

	/**
	 * The setters store the value as given, so a null here is not replaced by an empty list the
	 * way the constructor does.
	 */
	public void setAttributes(final List<String> attributeNames) {
		this._attributeNames = attributeNames;
	}

	/** @inheritDoc */
	public List<SortOrder> getSortOrder() {
		return this._sortOrder;
	}

	public void setSortOrder(final List<SortOrder> sort) {
		this._sortOrder = sort;
	}

	/** @inheritDoc */
	public QueryProperties getProperties() {
		return this._props;
	}

	public void setProperties(final QueryProperties props) {
		this._props = props;
	}
}
