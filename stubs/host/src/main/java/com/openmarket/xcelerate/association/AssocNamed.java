/*
 * Stand-in for the host class com.openmarket.xcelerate.association.AssocNamed: the definition of one named association.
 */
package com.openmarket.xcelerate.association;

import com.openmarket.xcelerate.interfaces.ISubtypeList;

public class AssocNamed {
	public void setType(String value) {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}

	public void setName(String value) {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}

	public void setDescription(String value) {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}

	public void setChildType(String value) {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}

	public void setDepType(String value) {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}

	public void setMultivalued(String value) {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}

	public void setSubtypes(ISubtypeList subtypes) {
		throw new UnsupportedOperationException("stand-in: issue 6");
	}
}
