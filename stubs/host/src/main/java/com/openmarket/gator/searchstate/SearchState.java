/*
 * Stand-in for the host class com.openmarket.gator.searchstate.SearchState: a tree of search
 * constraints on flex attributes.
 */
package com.openmarket.gator.searchstate;

import com.openmarket.gator.interfaces.ISearchState;

import COM.FutureTense.Interfaces.IList;

public class SearchState implements ISearchState {
	public void addNestedConstraint(String bucket, ISearchState state) {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void setType(int type) {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void addLikeConstraint(String bucket, String attrType, String attrName, IList values,
			boolean immediateOnly, boolean ignoreCase) throws NoSuchFieldException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void addStandardConstraint(String bucket, String attrType, String attrName, IList values,
			boolean immediateOnly, boolean ignoreCase) throws NoSuchFieldException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void addRangeConstraint(String bucket, String attrType, String attrName, String lower,
			Boolean lowerIncl, String upper, Boolean upperIncl, boolean ignoreCase) {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public void addRichTextConstraint(String bucket, String attrType, String attrName, String expression,
			String parser, float confidence, int maxAnswers) {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}
}
