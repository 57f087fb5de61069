/*
 * Holds one search comparison: an attribute name, an operator with its values, and per-condition
 * properties. The searcher reads these while building SQL, including the inclusive-bound flags
 * that a BETWEEN expression needs.
 */
package com.ralbevex.assetapi.query;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConditionExpressionImpl implements ConditionExpression {

	private String _attributeName;
	private OpTypeEnum _opType;
	@SuppressWarnings("unchecked")
	private List _values;
	private QueryProperties _props;
	private static Log _logger = LogFactory.getLog("com.ralbevex.assetapi");
	
	@SuppressWarnings("unchecked")
	public ConditionExpressionImpl(String attribute, OpTypeEnum type, List values, QueryProperties props){
		_attributeName = attribute;
		_opType = type;
		_values = values;
		// A null props falls back to fresh QueryProperties, so getProperties never returns null
		// and callers can read bound flags directly.
		_props = (null==props ? new QueryProperties() : props);
	}
	
	@SuppressWarnings("unchecked")
	public ConditionExpressionImpl(String attribute, OpTypeEnum type, List values){
		this(attribute, type, values, new QueryProperties());
	}

	public String getAttributeName() {
		return _attributeName;
	}

	public OpTypeEnum getOpType() {
		return _opType;
	}

	@SuppressWarnings("unchecked")
	public List getValues() {
		return _values;
	}

	public QueryProperties getProperties() {
		return _props;
	}

}
