package com.ralbevex.assetapi.query;

import COM.FutureTense.Interfaces.Utilities;

import com.ralbevex.assetapi.common.AssetAccessException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A convenience factory for creating {@link Condition} for {@link Query}
 * 
 */
public final class ConditionFactory {

	private static Log _logger = LogFactory.getLog("com.ralbevex.assetapi");

	/**
	 * constructs ConditionExpression with a single value
	 * 
	 * @param attName
	 * @param opType
	 * @param value
	 * @param caseSensitive
	 * @param immediateOnly
	 * @return
	 */
	protected static Condition createConditionExpression(final String attName, final OpTypeEnum opType,
	        final String value, final boolean caseSensitive, final boolean immediateOnly) {
		// A single value becomes a one-element list, so every overload ends in the same list-based
		// constructor.
		List<String> values = new ArrayList<String>();
		values.add(value);
		return createConditionExpression(attName, opType, values, caseSensitive, immediateOnly);
	}

	/**
	 * constructs ConditionExpression with list of values
	 * 
	 * @param attName
	 * @param opType
	 * @param values
	 * @param caseSensitive
	 * @param immediateOnly
	 * @return
	 */
	protected static Condition createConditionExpression(final String attName, final OpTypeEnum opType,
	        final List<String> values, final boolean caseSensitive, final boolean immediateOnly) {
		// Only these two flags are set here; the other QueryProperties fields keep the defaults of
		// a new instance.
		QueryProperties props = new QueryProperties();
		props.setIsCaseSensitive(caseSensitive);
		props.setIsImmediateOnly(immediateOnly);
		return new SimpleCondition(new ConditionExpressionImpl(attName, opType, values, props));
	}

	/**
	 * constructs ConditionExpression
	 * 
	 * @param attName
	 * @param opType
	 * @param values
	 * @param props
	 * @return
	 */
	protected static Condition createConditionExpression(final String attName, final OpTypeEnum opType,
	        final List<String> values, final QueryProperties props) {
		return new SimpleCondition(new ConditionExpressionImpl(attName, opType, values, props));
	}

	/**
	 * construct a Condition
	 * 
	 * @param attName
	 * @param opType
	 * @param value
	 * @return
	 */
	public static Condition createCondition(final String attName, final OpTypeEnum opType, final String value) {
		// String values default to case-sensitive matching, while the Integer, Long, Float and
		// Date overloads below default to case-insensitive. All of them default immediateOnly to
		// false.
		return ConditionFactory.createConditionExpression(attName, opType, value, true, false);
	}

	/**
	 * construct a Condition over a list of values
	 * 
	 * @param attName
	 * @param opType
	 * @param values
	 * @param caseSensitive
	 * @param immediateOnly
	 * @return
	 */
	public static Condition createCondition(final String attName, final OpTypeEnum opType, final List<String> values,
	        final boolean caseSensitive, final boolean immediateOnly) {
		return ConditionFactory.createConditionExpression(attName, opType, values, caseSensitive, immediateOnly);
	}

	/**
	 * construct a Condition over a list of values
	 * 
	 * @param attName
	 * @param opType
	 * @param values
	 * @return
	 */
	public static Condition createCondition(final String attName, final OpTypeEnum opType, final List<String> values) {
		return ConditionFactory.createConditionExpression(attName, opType, values, true, false);
	}

	/**
	 * construct a Condition
	 * 
	 * @param attName
	 * @param opType
	 * @param value
	 * @param caseSensitive
	 * @param immediateOnly
	 * @return
	 */
	public static Condition createCondition(final String attName, final OpTypeEnum opType, final String value,
	        final boolean caseSensitive, final boolean immediateOnly) {
		return ConditionFactory.createConditionExpression(attName, opType, value, caseSensitive, immediateOnly);
	}

	/**
	 * construct Condition
	 * 
	 * @param attName
	 * @param opType
	 * @param value
	 * @return
	 */
	public static Condition createCondition(final String attName, final OpTypeEnum opType, final Integer value) {
		// A null value throws NullPointerException from toString before any condition is built.
		return ConditionFactory.createConditionExpression(attName, opType, value.toString(), false, false);
	}

	/**
	 * construct Condition
	 * 
	 * @param attName
	 * @param opType
	 * @param value
	 * @param caseSensitive
	 * @param immediateOnly
	 * @return
	 */
	public static Condition createCondition(final String attName, final OpTypeEnum opType, final Integer value,
	        final boolean caseSensitive, final boolean immediateOnly) {
		return ConditionFactory.createConditionExpression(attName, opType, value.toString(), caseSensitive, immediateOnly);
	}

	/**
	 * constructs Condition
	 * 
	 * @param attName
	 * @param opType
	 * @param value
	 * @return
	 */
	public static Condition createCondition(final String attName, final OpTypeEnum opType, final Date value) {
		// The date is read through a Calendar in the default time zone and passed on as the JDBC
		// date string built by Utilities.jdbcDateFromCal.
		final Calendar cal = Calendar.getInstance();
		cal.setTime(value);
		return ConditionFactory.createConditionExpression(attName, opType, Utilities.jdbcDateFromCal(cal), false, false);
	}

	/**
	 * constructs Condition
	 * 
	 * @param attName
	 * @param opType
	 * @param value
	 * @param caseSensitive
	 * @param immediateOnly
	 * @return
	 */
	public static Condition createCondition(final String attName, final OpTypeEnum opType, final Date value,
	        final boolean caseSensitive, final boolean immediateOnly) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(value);
		return ConditionFactory.createConditionExpression(attName, opType, Utilities.jdbcDateFromCal(cal), caseSensitive,
		        immediateOnly);
	}

	/**
	 * constructs Condition
	 * 
	 * @param attName
	 * @param opType
	 * @param value
	 * @return
	 */
	public static Condition createCondition(final String attName, final OpTypeEnum opType, final Float value) {
		return ConditionFactory.createConditionExpression(attName, opType, value.toString(), false, false);
	}

	/**
	 * constructs Condition
	 * 
	 * @param attName
	 * @param opType
	 * @param value
	 * @param caseSensitive
	 * @param immediateOnly
	 * @return
	 */
	public static Condition createCondition(final String attName, final OpTypeEnum opType, final Float value,
	        final boolean caseSensitive, final boolean immediateOnly) {
		return ConditionFactory.createConditionExpression(attName, opType, value.toString(), caseSensitive, immediateOnly);
	}

	/**
	 * constructs a Condition
	 * 
	 * @param attName
	 * @param opType
	 * @param value
	 * @return
	 */
	public static Condition createCondition(final String attName, final OpTypeEnum opType, final Long value) {
		return ConditionFactory.createConditionExpression(attName, opType, value.toString(), false, false);
	}

	/**
	 * constructs a Condition
	 * 
	 * @param attName
	 * @param opType
	 * @param value
	 * @param caseSensitive
	 * @param immediateOnly
	 * @return
	 */
	public static Condition createCondition(final String attName, final OpTypeEnum opType, final Long value,
	        final boolean caseSensitive, final boolean immediateOnly) {
		return ConditionFactory.createConditionExpression(attName, opType, value.toString(), caseSensitive, immediateOnly);
	}

	/**
	 * Constructs a case-insensitive Condition over a list of values. The containsAll flag is currently not used.
	 * 
	 * @param attName
	 * @param opType
	 * @param values
	 * @param containsAll
	 * @return
	 */
	public static Condition createCondition(final String attName, final OpTypeEnum opType, final List<String> values,
	        final boolean containsAll) {
		// Always case-insensitive and not immediate-only, whatever containsAll holds.
		return ConditionFactory.createConditionExpression(attName, opType, values, false, false);

	}

	/**
	 * creates between condition for date/numeric data
	 * 
	 * @param attName - attribute <code>com.ralbevex.assetapi.def.AttributeTypeEnum</code>
	 * @param lower , lower bound either of java.util.Date, java.lang.Long, java.lang.Integer, java.lang.Double
	 * @param upper , upper bound either of java.util.Date, java.lang.Long, java.lang.Integer, java.lang.Double
	 * @return
	 * @throws AssetAccessException
	 */
	public Condition createBetweenCondition(final String attName, final Object lower, final Object upper)
	        throws AssetAccessException {
		// Both bounds are exclusive by default.
		return createBetweenCondition(attName, lower, upper, false, false);
	}

	/**
	 * creates between condition for date/numeric data with inclusion flags
	 * 
	 * @param attName - attribute <code>com.ralbevex.assetapi.def.AttributeTypeEnum</code>
	 * @param lower , lower bound either of java.util.Date, java.lang.Long, java.lang.Integer, java.lang.Double
	 * @param upper , upper bound either of java.util.Date, java.lang.Long, java.lang.Integer, java.lang.Double
	 * @param le , inclusive the lower value ( default : false )
	 * @param ue , inclusive the upper value ( default : false )
	 * @return
	 * @throws AssetAccessException
	 */
	public Condition createBetweenCondition(final String attName, final Object lower, final Object upper,
	        final boolean le, final boolean ue) throws AssetAccessException {
		// Null bounds fail with NullPointerException at getClass. The values hold the lower bound
		// at index 0 and the upper bound at index 1, and ConditionParser reads them in that order.
		List<String> values = new ArrayList<String>();
		// Both bounds must have the same canonical class name, so 1 and 5L are rejected. Classes
		// with no canonical name, such as anonymous or local classes, skip this check.
		String lowerClassname = lower.getClass().getCanonicalName();
		if (null != lowerClassname) {
			if (!lowerClassname.equals(upper.getClass().getCanonicalName())) {
				throw new AssetAccessException("The upper and lower values should be the same type of objects");
			}
		}
		if (lower instanceof Date && upper instanceof Date) {
			// One Calendar serves both bounds. The lower string is added before the Calendar is
			// reset to the upper date, so the order of these lines matters.
			final Calendar cal = Calendar.getInstance();
			cal.setTime((Date) lower);
			values.add(Utilities.jdbcDateFromCal(cal));
			cal.setTime((Date) upper);
			values.add(Utilities.jdbcDateFromCal(cal));
		} else {
			// Example: bounds 10L and 20L give the values "10" and "20".
			values.add(lower.toString());
			values.add(upper.toString());
		}

		// Only the inclusion flags are set; case sensitivity stays at the QueryProperties default.
		QueryProperties props = new QueryProperties();
		props.setIsLowerEqual(le);
		props.setIsUpperEqual(ue);

		return ConditionFactory.createConditionExpression(attName, OpTypeEnum.BETWEEN, values, props);
	}

}
