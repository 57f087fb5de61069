/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.ISearchState: a tree of search constraints.
 */
package com.openmarket.gator.interfaces;

import COM.FutureTense.Interfaces.IList;

public interface ISearchState {
	void addNestedConstraint(String bucket, ISearchState state);

	void setType(int type);

	void addLikeConstraint(String bucket, String attrType, String attrName, IList values, boolean immediateOnly,
			boolean ignoreCase) throws NoSuchFieldException;

	void addStandardConstraint(String bucket, String attrType, String attrName, IList values,
			boolean immediateOnly, boolean ignoreCase) throws NoSuchFieldException;

	void addRangeConstraint(String bucket, String attrType, String attrName, String lower, Boolean lowerIncl,
			String upper, Boolean upperIncl, boolean ignoreCase);

	void addRichTextConstraint(String bucket, String attrType, String attrName, String expression, String parser,
			float confidence, int maxAnswers);
}
