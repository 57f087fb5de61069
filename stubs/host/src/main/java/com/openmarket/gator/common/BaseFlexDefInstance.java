/*
 * Part of the host stand-in (no host counterpart by name): the base of the flex definition, flex
 * parent definition and page definition assets, with their attributes, parent definitions and
 * filters.
 */
package com.openmarket.gator.common;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.Interfaces.IList;

public class BaseFlexDefInstance extends ComplexAsset {
	public void clearAttributes() {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void addAttribute(String attributeId, boolean required, int ordinal) {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public IList getAttributeList() {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public int getAttributeOrdinal(String attributeId) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public boolean getAttributeRequired(String attributeId) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void clearParentGroupTemplates() {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void addParentGroupTemplate(String defId, boolean required, boolean multiple, int ordinal) {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public IList getParentGroupTemplates() {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public int getParentGroupOrdinal(String defId) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public boolean getParentGroupRequired(String defId) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public boolean getParentGroupMultiple(String defId) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void clearFilters() {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void addFilter(String filterId, int ordinal) {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public IList getFilters() {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}
}
