package com.ralbevex.assetapi.query;

import java.util.List;

/**
 * The Expression interface represents the overall logical boolean semantics of
 * the expression made on the assets
 *
 */
public interface ConditionExpression {
	String getAttributeName();
	OpTypeEnum getOpType();
	/**
	 * Raw list, so element types are not checked at compile time.
	 */
	List getValues();
	QueryProperties getProperties();
}
