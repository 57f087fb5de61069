/*
 * Turns a Condition tree into one of two forms of search. parseFlexCondition builds a nested
 * ISearchState with one constraint per leaf expression, recursing through AND/OR nodes and giving
 * each node a bucket name derived from its path. parseBasicCondition flattens the tree by
 * attribute name and writes each expression as ICS variables under a prefix, returning the names
 * it set. Both paths look attributes up through _getAttributeDef, and both reject operator and
 * attribute-type pairs their search cannot run. Every basic search is first ANDed with a
 * status-not-VO condition.
 */
package com.ralbevex.assetapi.query;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.util.AssetUtil;
import com.openmarket.basic.interfaces.IListObject;
import com.openmarket.basic.interfaces.ListObjectFactory;
import com.openmarket.gator.interfaces.ISearchState;
import com.openmarket.gator.searchstate.SearchState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConditionParser {

	/**
	 * Suffixes added to a bucket name while walking the tree: l for a left child, r for a right
	 * child and n for the key a nested state is added under, so the root is 0, its right child 0r
	 * and that child's left child 0rl.
	 */
	private static String _leftBucket = "l";

	private static String _rightBucket = "r";

	private static String _nested = "n";

	private static Log _logger = LogFactory.getLog("com.ralbevex.assetapi");

	// can not be instantiated
	private ConditionParser() {

	}

	/**
	 * Starts the recursion at bucket 0 in a fresh state; a null condition returns that state
	 * empty.
	 */
	public static ISearchState parseFlexCondition(final ICS ics, final AssetTypeDef atd, final String attributeType,
	        final Condition c) throws AssetAccessException {
		ISearchState ss = new SearchState();
        parseFlexCondition(ics, atd, attributeType, c, ss, "0");
        return ss;
    }


	/**
	 * Parse the condition along with bucket name, attributeType should contain the flex attribute information
	 * 
	 * @param ics
	 * @param atd
	 * @param attributeType
	 * @param c
	 * @param parent
	 * @param bucket
	 * @throws AssetAccessException
	 */
	private static void parseFlexCondition(final ICS ics, final AssetTypeDef atd, final String attributeType,
	        final Condition c, ISearchState parent, final String bucket) throws AssetAccessException {
		if (null == c) {
			return;
		}

		ConditionExpression ce = c.getExpression();

		if (null != ce) {
			// Only a top-level leaf reaches this branch, because leaves below a composite are
			// handled inline. addConstraint prefixes the attribute name again, so attribute title
			// at the root gives constraint bucket titletitle0 under nested key title0n.
			String bucketname = ce.getAttributeName() + bucket;
			ISearchState ss = new SearchState();
			addConstraint(ics, atd, ss, attributeType, ce, bucketname);
            parent.addNestedConstraint(bucketname + _nested, ss);
			return;
		}
		Condition left = c.getLeftCondition();
		Condition right = c.getRightCondition();
		// Both children are read without a null check, so every composite node needs a left and a
		// right condition.
		ConditionExpression lce = left.getExpression();
		ConditionExpression rce = right.getExpression();
		ISearchState rightSS = new SearchState();
		// search state type: 1 joins by OR, 0 joins by AND
		if (c.getJoinType().equals(JoinTypeEnum.OR)) {
			parent.setType(1);
		} else {
			parent.setType(0);
		}
		// this is a union search state (nested search state), so join type is either
		// parent and * or parent or *, no parent to * is available to set.
		if (null != lce) {
			// A left leaf goes straight into the parent, and a left composite is built in its own
			// state, nested under attributeType + bucket + "ln", so its join type stays its own. The
			// right side is always built in its own state and nested under attributeType + bucket + "n".
			addConstraint(ics, atd, parent, attributeType, lce, bucket + _leftBucket);
		} else {
			ISearchState leftSS = new SearchState();
			parseFlexCondition(ics, atd, attributeType, left, leftSS, bucket + _leftBucket);
			parent.addNestedConstraint(attributeType + bucket + _leftBucket + _nested, leftSS);
		}

		if (null != rce) {
			// A right leaf goes into rightSS, e.g. attribute size at bucket 0 gives constraint
			// bucket size0r.
			addConstraint(ics, atd, rightSS, attributeType, rce, bucket + _rightBucket);
		} else {
			parseFlexCondition(ics, atd, attributeType, right, rightSS, bucket + _rightBucket);
		}
		parent.addNestedConstraint(attributeType + bucket + _nested, rightSS);
	}

	/**
	 * Adds one constraint for a leaf, chosen by operator; bucketname arrives without the attribute
	 * name, which is prefixed here. Only LIKE, EQUALS, BETWEEN and RICHTEXT are handled and any
	 * other operator throws. With no definition found, the type checks are skipped and the
	 * constraint is still added. The case flag is passed inverted, as ignore-case, to the like,
	 * standard and range calls.
	 */
	private static void addConstraint(final ICS ics, final AssetTypeDef atd, ISearchState ss, final String attributType,
	        final ConditionExpression ce, String bucketname) throws AssetAccessException {
		OpTypeEnum opType = ce.getOpType();
		final String attributeName = ce.getAttributeName();
		bucketname = attributeName + bucketname;

		List values = ce.getValues();
		QueryProperties props = ce.getProperties();
		AttributeDef attributeDef = _getAttributeDef(ics, atd, attributeName);
		boolean caseSensitive = ce.getProperties().getIsCaseSensitive();
		boolean immediateOnly = ce.getProperties().getIsImmediateOnly();
		if (OpTypeEnum.LIKE.equals(opType)) {
			if (null != attributeDef) {
				AttributeTypeEnum aType = attributeDef.getType();
				if (!aType.equals(AttributeTypeEnum.STRING) && !aType.equals(AttributeTypeEnum.LARGE_TEXT)) {
					throw new AssetAccessException("Like constraint can not be applied to flex attribute typed of "
					        + aType);
				}
			}
			// Each value becomes one row of a single-column list named value; values must be
			// Strings or the cast fails.
			IListObject listObject = ListObjectFactory.newListObject();
			listObject.setColumns("value");
			for (Object value : values) {
				listObject.startNewRow();
				listObject.setColumnValue("value", (String) value);
			}
			final IList ilist = listObject.getList();
			try {
				ss.addLikeConstraint(bucketname, attributType, attributeName, ilist, immediateOnly, !caseSensitive);
			} catch (NoSuchFieldException e) {
				throw new AssetAccessException(e);
			}
		} else if (OpTypeEnum.EQUALS.equals(opType)) {
			// Equality rejects large text, blob and URL attributes; any other type, or an unknown
			// one, passes.
			if (null != attributeDef) {
				AttributeTypeEnum aType = attributeDef.getType();
				if (aType.equals(AttributeTypeEnum.LARGE_TEXT) || aType.equals(AttributeTypeEnum.BLOB)
				        || aType.equals(AttributeTypeEnum.URL)) {
					throw new AssetAccessException(
					        "Standard constraint can not be applied to flex attribute typed of " + aType);
				}
			}
			// Built like the like list, one row per value.
			IListObject listObject = ListObjectFactory.newListObject();
			listObject.setColumns("value");
			for (Object value : values) {
				listObject.startNewRow();
				listObject.setColumnValue("value", (String) value);
			}
			final IList ilist = listObject.getList();
			try {
				ss.addStandardConstraint(bucketname, attributType, attributeName, ilist, immediateOnly, !caseSensitive);
			} catch (NoSuchFieldException e) {
				throw new AssetAccessException(e);
			}
		} else if (OpTypeEnum.BETWEEN.equals(opType)) {
			if (null != attributeDef) {
				AttributeTypeEnum aType = attributeDef.getType();
				if (aType.equals(AttributeTypeEnum.LARGE_TEXT) || aType.equals(AttributeTypeEnum.BLOB)
				        || aType.equals(AttributeTypeEnum.URL)) {
					throw new AssetAccessException("Range constraint can not be applied to flex attribute typed of "
					        + aType);
				}
			}

			// A range reads exactly the first two values as lower and upper bound, the order
			// createBetweenCondition stores them in; the inclusion flags come from the
			// expression's properties.
			Boolean lowerInclusive = props.getIsLowerEqual();
			Boolean upperInclusive = props.getIsUpperEqual();
			String lowerLimit = (String) values.get(0);
			String upperLimit = (String) values.get(1);
			ss.addRangeConstraint(bucketname, attributType, attributeName, lowerLimit, lowerInclusive, upperLimit, upperInclusive,
			        !caseSensitive);
		} else if (OpTypeEnum.RICHTEXT.equals(opType)) {
			// Unlike the other checks, rich text accepts only large text, blob or URL attributes.
			if (null != attributeDef) {
				AttributeTypeEnum aType = attributeDef.getType();
				if (aType.equals(AttributeTypeEnum.LARGE_TEXT) || aType.equals(AttributeTypeEnum.BLOB)
				        || aType.equals(AttributeTypeEnum.URL)) {
				} else {
					throw new AssetAccessException("Richtext constraint can not be applied to flex attribute typed of "
					        + aType);
				}
			}
			// Only the first value is used, as the search expression; parser, confidence and
			// maximum answers come from the properties.
			String expression = (String) values.get(0);
			String parser = props.getParser();
			float confidence = props.getConfidence();
			int max = props.getMaxAnswers();
			ss.addRichTextConstraint(bucketname, attributType, attributeName, expression, parser, confidence, max);
		} else
			throw new AssetAccessException("operator " + opType + " is not supported for flex asset.");

	}

	/**
	 * Status not equal to VO, case-sensitive; built once when the class loads and shared by every
	 * basic parse.
	 */
	private static final Condition _voidedCondition = ConditionFactory.createCondition("status", OpTypeEnum.NOT_EQUALS,
	        "VO", true, false);

	/**
	 * parse the basic condition within prefix to the ics context
	 * 
	 * @param ics
	 * @param site site id to apply to Publist
	 * @param atd
	 * @param c
	 * @param prefix
	 * @param attributes
	 * @return
	 * @throws AssetAccessException
	 */
	public static List<String> parseBasicCondition(final ICS ics, final Long site, final AssetTypeDef atd,
	        Condition c, final String prefix, final FTValList attributes) throws AssetAccessException {
		// Records each variable name in the order it is set, so the caller knows which variables
		// were written.
		final List<String> vars = new ArrayList<String>();

		// VO state assets should not be selected.
		if (null == c) {
			// The VO filter becomes the right child of the top node, so after flattening it is the
			// last expression in the status list.
			c = _voidedCondition;
		} else {
			c = c.and(_voidedCondition);
		}

		Map<String, ArrayList<ConditionExpression>> conditions = new HashMap<String, ArrayList<ConditionExpression>>();
		// Flattening drops the AND/OR joins: expressions on one attribute are grouped by name
		// whatever joined them. Keys come in HashMap order, so the order of returned names is not
		// fixed.
		convertToMap(c, conditions);
		Set keys = conditions.keySet();
		boolean containedPublist = false;
		
		for (Object key : keys) {
			
			// A key with no definition fails unless it is Publist, which is only flagged; the
			// message adds the subtype when there is one.
			if (!_contains(ics, atd, (String) key)) {
				if (!"Publist".equals(key)) {
					String message = "No such attribute: " + key + " in assettype: " + atd.getName();
					if (null != atd.getSubtype()) {
						message += " with subtype: " + atd.getSubtype();
					}
					throw new AssetAccessException(message);
				} else {
					containedPublist = true;
				}
			}

			if ("Publist".equals(key)) {
				containedPublist = true;
			}
			ArrayList<ConditionExpression> cel = conditions.get(key);
			int size = cel.size();

			// The first expression supplies the shared _op variable; it is checked here, and each
			// expression is checked again in the loop below.
			ConditionExpression ce0 = cel.get(0);
			OpTypeEnum optype = ce0.getOpType();
			String attributename = ce0.getAttributeName();
			String origattributename = attributename;

			if (!_validBasicCondition(ce0, ics, atd, origattributename))
				throw new AssetAccessException("Operation " + optype + " on attribute " + attributename 
						+ " of type " + _getAttributeDef(ics, atd, origattributename).getType() 
						+ " is not supported for basic search");

			// Flex attributes are written under an Attribute_ prefix, both in attributes and in
			// every variable name.
			if (_isFlexAttribute(ics, atd, attributename)) {
				attributename = "Attribute_" + attributename;
			}

			attributes.setValString(attributename, attributename);

			// One expression with one value uses the short form: prefix:name, prefix:name_op and,
			// when case-insensitive, prefix:name_map = lower. One expression with several values
			// falls through to the indexed form.
			if (1 == size) {
				boolean caseSensitive = ce0.getProperties().getIsCaseSensitive();
				List values = cel.get(0).getValues();
				if (values.size() == 1) {
					ics.SetVar(prefix + ":" + attributename, (String) values.get(0));
					vars.add(prefix + ":" + attributename);
					ics.SetVar(prefix + ":" + attributename + "_op", optype.toString());
					vars.add(prefix + ":" + attributename + "_op");
					if (!caseSensitive) {
						ics.SetVar(prefix + ":" + attributename + "_map", "lower");
						vars.add(prefix + ":" + attributename + "_map");
					}
					continue;
				}
				
			}

			// In the indexed form, i runs across all expressions of the attribute rather than
			// restarting per expression: EQUALS [a, b] then LIKE [c] gives name:0 = a, name:1 = b
			// and name:2 = c, each with its own _op and optional _map, and name:Total = 3.
			int i = 0;
			ics.SetVar(prefix + ":" + attributename + "_op", optype.toString());
			vars.add(prefix + ":" + attributename + "_op");
			for (ConditionExpression ce : cel) {
				boolean caseSensitive = ce.getProperties().getIsCaseSensitive();
				List values = ce.getValues();
				optype = ce.getOpType();
				if (!_validBasicCondition(ce, ics, atd, origattributename))
					throw new AssetAccessException("Operation " + optype + " on attribute " + attributename + " of type "
					        + _getAttributeDef(ics, atd, origattributename).getType()
					        + " is not supported for basic search");
				for (Object value : values) {
					ics.SetVar(prefix + ":" + attributename + ":" + i + "_op", optype.toString());
					ics.SetVar(prefix + ":" + attributename + ":" + i, (String) value);
					vars.add(prefix + ":" + attributename + ":" + i);
					vars.add(prefix + ":" + attributename + ":" + i + "_op");
					if (!caseSensitive) {
						ics.SetVar(prefix + ":" + attributename + ":" + i + "_map", "lower");
						vars.add(prefix + ":" + attributename + ":" + i + "_map");
					}
					i++;
				}

			}
			ics.SetVar(prefix + ":" + attributename + ":Total", i);
			vars.add(prefix + ":" + attributename + ":Total");

		}
        // When there is no Publist condition, a non-null site adds Publist = site with op =; a
        // null site adds nothing.
        if (!containedPublist && null != site) {
            ics.SetVar(prefix + ":" + "Publist", site.toString());
            ics
                    .SetVar(prefix + ":" + "Publist" + "_op",
                            "=");
            vars.add(prefix + ":" + "Publist");
            vars.add(prefix + ":" + "Publist" + "_op");
            attributes.setValString("Publist", "Publist");
        }
		return vars;
	}

	private static boolean _validBasicCondition(final ConditionExpression ce, final ICS ics, final AssetTypeDef atd,
	        final String attributename) {
		boolean ret = true;

		AttributeDef def = _getAttributeDef(ics, atd, attributename);
		// A missing definition, RICHTEXT and BETWEEN always fail; Publist, which a type may have no
		// definition for, is taken as a string.
		if (null == def && !"Publist".equals(attributename) || ce.getOpType().equals(OpTypeEnum.RICHTEXT)
		        || ce.getOpType().equals(OpTypeEnum.BETWEEN)) {
			// rich text and range searches are not supported for basic search
			return false;
		}

		// Numeric and date types reject LIKE; asset and asset-reference types allow only EQUALS
		// and NOT_EQUALS; large text allows only LIKE; blob and URL allow nothing. Strings,
		// Publist and any type not listed allow every operator that passed the check above.
		switch (null == def ? AttributeTypeEnum.STRING : def.getType()) {
		case INT:
		case FLOAT:
		case DATE:
		case MONEY:
		case LONG:
			if (ce.getOpType().equals(OpTypeEnum.LIKE))
				ret = false;
			break;
		case ASSET:
		case ASSETREFERENCE:
			if (!(ce.getOpType().equals(OpTypeEnum.EQUALS) || ce.getOpType().equals(OpTypeEnum.NOT_EQUALS)))
				ret = false;
			break;
		case LARGE_TEXT:
			if (!ce.getOpType().equals(OpTypeEnum.LIKE))
				ret = false;
			break;
		case BLOB:
		case URL:
			ret = false;
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Walks left before right and appends each leaf to the list for its attribute name, so every
	 * list keeps the leaves in left-to-right order; the put stores a list created here.
	 */
	private static void convertToMap(final Condition c, final Map<String, ArrayList<ConditionExpression>> conditions) {
		if (null == c) {
			return;
		}
		ConditionExpression ce = c.getExpression();

		if (null != ce) {

			ArrayList<ConditionExpression> cel = conditions.get(ce.getAttributeName());
			if (null == cel) {
				cel = new ArrayList<ConditionExpression>();
			}
			cel.add(ce);
			conditions.put(ce.getAttributeName(), cel);
			return;
		}
		Condition left = c.getLeftCondition();
		Condition right = c.getRightCondition();
		convertToMap(left, conditions);
		convertToMap(right, conditions);
		return;
	}

	/**
	 * Returns the first name the asset type cannot resolve, or null when all resolve or the list
	 * is empty.
	 */
	public static String validAttributes(final ICS ics, final AssetTypeDef atd, final List<String> attributes) {
		String ret = null;
		atd.getAttributeDefs();
		for (String attribute : attributes) {
			if (!_contains(ics, atd, attribute)) {
				ret = attribute;
				break;
			}
		}
		return ret;
	}

	private static boolean _contains(final ICS ics, final AssetTypeDef atd, final String attributeName) {
		return null != _getAttributeDef(ics, atd, attributeName);
	}

	/**
	 * Linear search by exact name that does not stop at a match, so with duplicate names the last
	 * one wins. Only a flex type falls back to the flex attribute lookup, and only when it has at
	 * least one definition, since a null or empty list returns null at once.
	 */
	private static AttributeDef _getAttributeDef(final ICS ics, final AssetTypeDef atd, final String attributeName) {
		AttributeDef ret = null;
		final List<AttributeDef> aDefs = atd.getAttributeDefs();
		if (null == aDefs || aDefs.size() == 0) {
			return ret;
		}
		boolean flexAsset = atd.getProperties().getIsFlexAsset();
		for (AttributeDef def : aDefs) {
			if (attributeName.equals(def.getName())) {
				ret = def;
			}
		}
		if (flexAsset && null == ret) {
			ret = AssetUtil.getFlexAttributeDef(ics, atd.getName(), attributeName);
		}

		return ret;
	}

	/**
	 * For flex asset, if the attribute doesn't belong to its parent definition (with metadata), but belong to its
	 * subtype definition, then it is a flex attribute.
	 * 
	 * @param ics
	 * @param atd
	 * @param attributeName
	 * @return
	 */
	private static boolean _isFlexAttribute(final ICS ics, final AssetTypeDef atd, final String attributeName) {
		// For a flex type, a matching non-metadata definition makes the name flex, and a matching
		// metadata definition ends the scan without doing so. With no subtype and nothing set, the
		// flex lookup decides, even after a metadata match. A null or non-flex type gives false.
		boolean ret = false;

		if (null == atd) {
			return ret;
		}
		boolean flexAsset = atd.getProperties().getIsFlexAsset();
		if (flexAsset) {
			List<AttributeDef> aDefs = atd.getAttributeDefs();
			for (AttributeDef def : aDefs) {
				if (!attributeName.equals(def.getName())) {
					continue;
				}
				if (def.isMetaDataAttribute())
					break;
				ret = true;
			}
			if (null == atd.getSubtype() && !ret) {
				ret = null != AssetUtil.getFlexAttributeDef(ics, atd.getName(), attributeName);
			}
		}
		return ret;
	}

}
