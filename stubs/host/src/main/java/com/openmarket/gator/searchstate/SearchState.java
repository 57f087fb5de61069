/*
 * Stand-in for the host class com.openmarket.gator.searchstate.SearchState: a tree of search
 * constraints on flex attribute values. An asset meets a state when it meets all its constraints
 * (type 0) or any of them (type 1); a state without constraints is met by every asset. It meets a
 * constraint when one of its values (with inherited ones unless immediateOnly) passes it.
 */
package com.openmarket.gator.searchstate;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import com.openmarket.gator.common.FlexFamily;
import com.openmarket.gator.common.FlexValues;
import com.openmarket.gator.interfaces.ISearchState;
import com.ralbevex.cs.core.db.Util;

import COM.FutureTense.Interfaces.IList;

public class SearchState implements ISearchState {
	/** One constraint on the values of an attribute. */
	private static class Constraint {
		final String attrType, attrName, op, lower, upper;
		final List<String> values = new ArrayList<String>();
		final boolean immediateOnly, ignoreCase, lowerIncl, upperIncl;

		Constraint(String op, String attrType, String attrName, List<String> values, String lower, Boolean lowerIncl,
				String upper, Boolean upperIncl, boolean immediateOnly, boolean ignoreCase) {
			this.op = op;
			this.attrType = attrType;
			this.attrName = attrName;
			this.values.addAll(values);
			this.lower = lower;
			this.upper = upper;
			this.lowerIncl = !Boolean.FALSE.equals(lowerIncl);
			this.upperIncl = !Boolean.FALSE.equals(upperIncl);
			this.immediateOnly = immediateOnly;
			this.ignoreCase = ignoreCase;
		}

		boolean matches(String assetType, long id) throws SQLException {
			Long attr = FlexFamily.idOf(attrType, attrName);
			int code = attr == null ? 1 : FlexFamily.valueType(attrType, attr);
			for (Object v : FlexValues.values(assetType, id, attrName, immediateOnly))
				if (v != null && passes(code, FlexValues.text(v)))
					return true;
			return false;
		}

		private boolean passes(int code, String v) {
			switch (op) {
			case "like":
				for (String p : values) {
					String regex = Pattern.quote(p).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
					if (Pattern.compile(regex, ignoreCase ? Pattern.CASE_INSENSITIVE : 0).matcher(v).matches())
						return true;
				}
				return false;
			case "equals":
				for (String p : values)
					if (compare(code, v, p) == 0)
						return true;
				return false;
			case "range":
				int lo = lower == null ? 1 : compare(code, v, lower), hi = upper == null ? -1 : compare(code, v, upper);
				return (lo > 0 || lo == 0 && lowerIncl) && (hi < 0 || hi == 0 && upperIncl);
			default:
				for (String word : values.get(0).split("\\s+"))
					if (!v.toLowerCase().contains(word.toLowerCase()))
						return false;
				return true;
			}
		}

		/** Compares a value with a condition's text by the value type: numbers and ids by value, dates by time. */
		private int compare(int code, String v, String c) {
			switch (code) {
			case 5:
				return Util.parseJdbcDate(v).compareTo(Util.parseJdbcDate(c));
			case 2:
			case 3:
			case 4:
			case 8:
			case 9:
				return new BigDecimal(v).compareTo(new BigDecimal(c.substring(c.lastIndexOf(':') + 1).trim()));
			default:
				return ignoreCase ? v.compareToIgnoreCase(c) : v.compareTo(c);
			}
		}
	}

	private int type;
	private final List<Object> constraints = new ArrayList<Object>();

	/** The texts in column value. */
	private static List<String> texts(IList values) throws NoSuchFieldException {
		List<String> ret = new ArrayList<String>();
		for (int i = 1; i <= values.numRows(); i++) {
			values.moveTo(i);
			ret.add(values.getValue("value"));
		}
		return ret;
	}

	/** Whether the asset of that type meets the state. */
	public boolean matches(String assetType, long id) throws SQLException {
		for (Object c : constraints) {
			boolean met = c instanceof SearchState ? ((SearchState) c).matches(assetType, id)
					: ((Constraint) c).matches(assetType, id);
			if (met == (type == 1))
				return met;
		}
		return constraints.isEmpty() || type != 1;
	}

	public void addNestedConstraint(String bucket, ISearchState state) {
		constraints.add(state);
	}

	/** 0: all constraints must be met, 1: any. */
	public void setType(int type) {
		this.type = type;
	}

	/** Values matching one of the patterns (% any text, _ one character). */
	public void addLikeConstraint(String bucket, String attrType, String attrName, IList values,
			boolean immediateOnly, boolean ignoreCase) throws NoSuchFieldException {
		constraints.add(new Constraint("like", attrType, attrName, texts(values), null, null, null, null, immediateOnly,
				ignoreCase));
	}

	/** Values equal to one of the values. */
	public void addStandardConstraint(String bucket, String attrType, String attrName, IList values,
			boolean immediateOnly, boolean ignoreCase) throws NoSuchFieldException {
		constraints.add(new Constraint("equals", attrType, attrName, texts(values), null, null, null, null, immediateOnly,
				ignoreCase));
	}

	/** Values between the bounds (a null bound is open; a bound is included unless its flag is false). */
	public void addRangeConstraint(String bucket, String attrType, String attrName, String lower,
			Boolean lowerIncl, String upper, Boolean upperIncl, boolean ignoreCase) {
		constraints.add(new Constraint("range", attrType, attrName, new ArrayList<String>(), lower, lowerIncl, upper,
				upperIncl, false, ignoreCase));
	}

	/** Text values that hold every word of the expression, in any case. */
	public void addRichTextConstraint(String bucket, String attrType, String attrName, String expression,
			String parser, float confidence, int maxAnswers) {
		constraints.add(new Constraint("text", attrType, attrName, Arrays.asList(expression), null, null, null, null,
				false, true));
	}
}
