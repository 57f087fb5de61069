/*
 * Runs attribute searches over one asset type's table through the ICS database layer and returns
 * matching asset ids with their typed attribute values. search checks the requested attribute
 * names against the type definition. performQuery then builds the select list and sort clause.
 * _query flattens the condition tree into lists per attribute, turns them into a parameterised
 * WHERE clause, joins AssetPublication when a site or Publist condition is present, and runs the
 * statement. Placeholders and their ParamValue entries are appended in the same traversal, so
 * their positions line up when the statement is bound; performQuery then windows the rows, drops
 * repeated ids and converts column text into Java types.
 */
package com.ralbevex.assetapi.query;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.Utilities;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AssetTypeDefManagerImpl;
import com.ralbevex.assetapi.def.AssetTypeDefProperties;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.cs.core.db.PreparedStmt;
import com.ralbevex.cs.core.db.StatementParam;
import com.ralbevex.cs.core.db.Util;
import com.openmarket.xcelerate.asset.AssetIdImpl;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssetSearcherImpl implements AssetSearcher{

	/**
	 * Context for all database access and attribute lookups; set once by the constructor and
	 * shared by every search on this instance.
	 */
	private ICS ics = null;
	
	protected static final Log _logger = LogFactory.getLog("com.ralbevex.assetapi");
	
	@SuppressWarnings("unchecked")
	public AssetSearcherImpl(ICS ics){
		this.ics = ics;
	}
	
	/**
	 * Requested attribute names are checked first only for non-flex types, so an unknown name
	 * fails with a message naming the type and subtype. Flex types skip this check and rely on the
	 * flex restrictions applied while the query is built.
	 */
	public AssetSearchResult search(Query query)
			throws AssetAccessException {
		String assettype = query.getAssetType();
		String subtype = query.getSubtype();
		AssetTypeDef def = _getAssetTypeDef(assettype, subtype);
		AssetTypeDefProperties pros = def.getProperties();
		boolean isFlex = pros.getIsFlexAsset();
		String invalidAttribute = null;
		if (!isFlex) {
			invalidAttribute = ConditionParser.validAttributes(ics, def,
					query.getAttributeNames());
		}
		_logger.debug("validating the passed in attributes");
		if (null != invalidAttribute) {
			String message = "No such attribute: " + invalidAttribute
					+ " in assettype: " + assettype;
			if (null != subtype) {
				message += " with subtype: " + subtype;
			}
			throw new AssetAccessException(message);
		}
		
		_logger.debug("asset type is flex evaluated to be: " + isFlex);
		return performQuery(query, assettype, subtype, def);
	}

	/**
	 * A new definition manager is created on each call; nothing is cached between searches.
	 */
	protected AssetTypeDef _getAssetTypeDef(String assettype, String subtype)
			throws AssetAccessException {
        AssetTypeDefManager atdm=new AssetTypeDefManagerImpl(ics);
		return atdm.findByName(assettype, subtype);
	}

	/**
	 * Selects the requested columns and always adds the id, because every result row is keyed by
	 * an AssetId. It then keeps only the window from startIndex up to startIndex plus maxRows. The
	 * reported total is the raw row count from the database, taken before windowing and before
	 * repeated ids are dropped.
	 */
	protected AssetSearchResult performQuery(Query query, String assettype,
			String subtype, AssetTypeDef def) throws AssetAccessException {
		
        new FTValList();
		List<AssetResultRow> resultRows = new ArrayList<AssetResultRow>();
		
		//look for the site
		Long site = null;
		QueryProperties queryPros = query.getProperties();
		if (null != queryPros) {
			site = queryPros.getSite();
		}

		IList returnAssets;
		try {
			_logger.debug("use asset search to look for assets");
			Integer limit = null;
			Integer deptype = -1;
			if (null != queryPros) {
				limit = queryPros.getMaxRows();
				if (queryPros.getStartIndex() > 0)
					limit += queryPros.getStartIndex();
				deptype = queryPros.getLoadDependency();
			}
			String what = _buildWhat(query, def);
			String sortString = _buildSortString(query, assettype, def);
			// A row needs an attribute: with none named, it holds the id.
			List<String> names = query.getAttributeNames().isEmpty() ? Arrays.asList("id") : query.getAttributeNames();
			
			//the id is required for constructing the asset id
			boolean addedId = false;
			// When the caller did not ask for id it is still selected so the AssetId can be built,
			// and addedId keeps that extra column out of the row values.
			if (!names.contains("id")) {
				what += "," + assettype + ".id as id";
				addedId = true;
			}
			
			returnAssets = _query(site, def, query, assettype, what, sortString);
			
			//handle start row and max rows
			int startIndex = null == queryPros ? 0 : queryPros.getStartIndex();
			if (startIndex < 0)
				startIndex = 0;
			
			int max = null == queryPros ? -1 : queryPros.getMaxRows();
			if (max < 0)
				max = Integer.MAX_VALUE;
			else {
				max = startIndex + max;
			}
			
			List<AssetId> seenIds = new ArrayList<AssetId>();
			if (null != returnAssets && returnAssets.numRows() > 0) {
				for (int i = startIndex; i < returnAssets.numRows() && i < max; i++) {
					// IList rows are numbered from 1, so loop index i maps to row i+1.
					returnAssets.moveTo(i+1);
					AssetIdImpl id = new AssetIdImpl(assettype, Long
							.parseLong(returnAssets.getValue("id")));
					// The publication join can return one row per matching publication for the
					// same asset, and only the first row for each id is kept. The window counts
					// raw rows, so repeats still use up positions.
					if (!seenIds.contains(id)) {
						seenIds.add(id);
						AssetResultRowImpl resultRow = new AssetResultRowImpl(
								id, names);
						for (String name : names) {
							if (addedId && name.equals("id"))
								continue;
							AttributeDef definition = _findAttributeDef(
									assettype, def.getAttributeDefs(), name);
							AttributeTypeEnum type = definition.getType();
							// BLOB columns are not converted; the row gets an empty string for
							// them.
							if (type != AttributeTypeEnum.BLOB) {
								resultRow.setValue(
										name,
										_getTypedData(assettype, subtype, name,
												type, returnAssets
														.getValue(name)));
							} else {
								resultRow.setValue(name, "");
							}
						}
						resultRows.add(resultRow);
					}
				}
			}
		} catch (NoSuchFieldException e) {
			throw new AssetAccessException(e);
		} catch (Exception e) {
			throw new AssetAccessException(e);
		}
		return new AssetSearchResultImpl(resultRows, null == returnAssets ? 0 : returnAssets.numRows());
	}

    /**
     * SQL fragments are padded with spaces so they can be concatenated directly.
     */
    private static String LP = " ( ";
    private static String RP = " ) ";
    private static String AND = " AND ";
    private static String OR = " OR ";
    private static String equals = "=";
    private static String OrderBy = " ORDER BY ";
    
    /**
     * One bound parameter: the attribute name selects the column that the PreparedStmt element
     * refers to, and the value type selects which setter binds it.
     */
    private static class ParamValue{
    	AttributeTypeEnum valueType;
    	Object value;
    	String attributeName;
    	
    	private ParamValue(String attributeName, AttributeTypeEnum valueType, Object value){
    		this.attributeName = attributeName;
    		this.valueType = valueType;
    		this.value = value;
    	}
		public AttributeTypeEnum getValueType() {
			return valueType;
		}
		public void setValueType(AttributeTypeEnum valueType) {
			this.valueType = valueType;
		}
		public Object getValue() {
			return value;
		}
		public void setValue(Object value) {
			this.value = value;
		}
		public String getAttributeName() {
			return attributeName;
		}
		public void setAttributeName(String attributeName) {
			this.attributeName = attributeName;
		}    	
    }
    
    /**
     * Builds SELECT, FROM, WHERE and ORDER BY and runs the result. Different attributes are ANDed
     * together, and the expressions on a single attribute are ORed. Attribute keys are sorted to
     * give a stable clause order, with Publist moved to the front.
     */
    private IList _query(Long site, AssetTypeDef def, Query query,
			String assettype, String what, String sortString) throws AssetAccessException {
    	StringBuilder queryString = new StringBuilder();
    	queryString.append("SELECT ").append(what).append(" FROM ");
    	//parse out the attribute conditions
    	Map<String, List<ConditionExpression>> conditions = new HashMap<String, List<ConditionExpression>>();
    	convertToMap(query.getCondition(), conditions);
    	String table = assettype;
    	boolean hasPublist = false;
    	List<ConditionExpression> sites = conditions.get("Publist");
    	
    	//if site is defined then we needed to process site conditions, if site
    	//is not defined then we don't need to add the site conditions
    	if(null!=query.getProperties() && query.getProperties().getSite()!=null){
    		if(sites==null){
    			sites = new ArrayList<ConditionExpression>();
    			conditions.put("Publist", sites);
    		}
    		sites.add(new ConditionExpressionImpl("Publist", OpTypeEnum.EQUALS, Arrays.asList(new Long[]{query.getProperties().getSite()})));
    	}
    	
    	List<String> orderNames = new ArrayList<String>();
    	orderNames.addAll(conditions.keySet());
    	Collections.sort(orderNames);
    	StringBuilder where = new StringBuilder();
    	int start = 0;
    	List<ParamValue> paramValues = new ArrayList<ParamValue>();
		// Example with sites 5 and 7: ( t.id=AssetPublication.assetid AND (
		// AssetPublication.pubid=? OR AssetPublication.pubid=? OR AssetPublication.pubid=0 ) ).
		// Only the first value of each Publist expression is bound, and rows with pubid 0 always
		// match.
		if(hasPublist=orderNames.contains("Publist")){
    		orderNames.remove(orderNames.indexOf("Publist"));
    		orderNames.add(0, "Publist");
    		
    		table +=",AssetPublication";
    		where.append(LP).append(assettype).append(".id=").append("AssetPublication").append(".assetid");
    		where.append(AND).append(LP);
    		for(int i=0;i<sites.size();i++){
    			where.append("AssetPublication").append(".pubid=?").append(OR);
    			paramValues.add(new ParamValue("Publist",AttributeTypeEnum.LONG, sites.get(i).getValues().get(0)));
    		}
    		where.append("AssetPublication").append(".pubid=0").append(RP).append(RP);
    		// Publist is still in orderNames, so a size above one means other conditions follow
    		// and need the AND.
    		if(orderNames.size()>1){
    			where.append(AND);
    		}
    		// The condition loop below starts after Publist, which is fully handled here.
    		start = 1;
    	}
		
    	//build the conditions
    	for(int i=start;i<orderNames.size();i++){
    		if(i!=start){
    			where.append(AND);
    		}
    		// A missing definition fails here, before any SQL is sent.
    		AttributeDef attributeDef = _getAttribueDef(def, orderNames.get(i));
    		if(null==attributeDef){
    			throw new AssetAccessException("Attribute "+orderNames.get(i)+" could not be found for asset type: "+assettype);
    		}
    		where.append(_buildCondition(assettype, orderNames.get(i), conditions.get(orderNames.get(i)), attributeDef, paramValues, hasPublist, def.getProperties().getIsFlexAsset()));
    	}
    	// WHERE is added only when some condition exists; ORDER BY always is, since
    	// _buildSortString never returns an empty string.
    	queryString.append(table).append(where.length() > 0 ? " WHERE " : "").append(where).append(OrderBy).append(sortString);
    	
    	//now execute the query
		PreparedStmt stmt=new PreparedStmt(queryString.toString(), Arrays.asList(table.split(","))); 
    	// Ties each placeholder position to its column: Publist parameters map to
    	// AssetPublication.pubid and the rest to the asset table column with the attribute's name.
    	// Positions follow paramValues, which was filled in placeholder order.
    	int pos = 0;
    	for(ParamValue value: paramValues){
    		if (hasPublist && "Publist".equals(value.getAttributeName())) {
    			stmt.setElement(pos, "AssetPublication", "pubid");
    		} else {
    			stmt.setElement(pos, assettype, value.getAttributeName());
    		}
    		pos++;
    	}

    	StatementParam param = stmt.newParam();
    	
    	//set the fetch size
    	int fetchSize = 0;
		// The fetch size matches the most rows performQuery will read, which is maxRows plus
		// startIndex; for example, 5 and 10 give 15. Without a positive maxRows the driver default
		// is kept.
		if (null != query.getProperties() && query.getProperties().getMaxRows() > 0) {
			fetchSize = query.getProperties().getMaxRows();
			if (query.getProperties().getStartIndex() > 0)
				fetchSize += query.getProperties().getStartIndex();
		}
		if(fetchSize>0){
			stmt.setFetchSize(fetchSize);
		}
		
		//set the parameter value
		pos = 0;
		// Values are converted from text by type before binding. MONEY goes through the FLOAT
		// conversion as a Double, and ASSET binds only the numeric id of the parsed AssetId.
		for(ParamValue value: paramValues){
			if(AttributeTypeEnum.LONG.equals(value.getValueType())){
				param.setLong(pos, (Long)_getTypedData(assettype, def.getSubtype(), null, AttributeTypeEnum.LONG, value.getValue()));
			}else if(AttributeTypeEnum.INT.equals(value.getValueType())){
				param.setInt(pos, (Integer)_getTypedData(assettype, def.getSubtype(), null, AttributeTypeEnum.INT, value.getValue()));
			}else if(AttributeTypeEnum.STRING.equals(value.getValueType())){
				param.setString(pos, String.valueOf(value.getValue()));
			}else if(AttributeTypeEnum.ASSET.equals(value.getValueType())){
				param.setLong(pos, ((AssetId)_getTypedData(assettype, def.getSubtype(), null, AttributeTypeEnum.ASSET, value.getValue())).getId());
			}else if(AttributeTypeEnum.DATE.equals(value.getValueType())){
				param.setDate(pos, new java.sql.Date(((java.util.Date)_getTypedData(assettype, def.getSubtype(), null, AttributeTypeEnum.DATE, value.getValue())).getTime()));
			}else if(AttributeTypeEnum.MONEY.equals(value.getValueType()) || AttributeTypeEnum.FLOAT.equals(value.getValueType())){
				param.setDouble(pos, (Double)_getTypedData(assettype, def.getSubtype(), null, AttributeTypeEnum.FLOAT, value.getValue()));
			}
			pos++;
		}

		return ics.SQL(stmt, param, true);
	}
    
    /**
     * Looks the name up with the flag set to true first and falls back to false; null means
     * neither lookup found it.
     */
    private AttributeDef _getAttribueDef(AssetTypeDef def, String attributeName){
    	AttributeDef ret = def.getAttributeDef(attributeName, true);
    	if(null==ret){
    		ret = def.getAttributeDef(attributeName, false);
    	}
    	return ret;
    }
    
    /**
     * Returns null for an empty list, though convertToMap never stores one. Flex asset types can
     * only be filtered on metadata attributes, and rich text operators are refused for every type.
     * String attributes go through _buildConditionString, which adds LIKE wildcards; every other
     * type uses the generic builder.
     */
    private String _buildCondition(String assettype, String fieldName, List<ConditionExpression> conditionExpressions,
    		AttributeDef attribute, List<ParamValue> paramValues, boolean hasPublist, boolean isFlexAsset) throws AssetAccessException{
    	if(null==conditionExpressions||conditionExpressions.size()==0){
    		return null;
    	}
    	//can't do flex conditions right now
    	if(isFlexAsset && !attribute.isMetaDataAttribute()){
    		throw new AssetAccessException("Searching on flex attribute is not currently supported on flex asset types");
    	}
    	
    	for(ConditionExpression ce: conditionExpressions){
    		if(OpTypeEnum.RICHTEXT.equals(ce.getOpType()))
    			throw new AssetAccessException("Rich text conditions are not supported by the asset searcher: "+fieldName);
    	}
    	String ret = null;
    	if(AttributeTypeEnum.STRING.equals(attribute.getType())){
    		ret = _buildConditionString(assettype, fieldName, conditionExpressions, paramValues, hasPublist);
    	}else{
    		ret = _buildCondition(assettype, fieldName, attribute.getType(), conditionExpressions, paramValues, hasPublist);
    	}
    	return ret;
    }

    /**
     * Each expression for one attribute becomes one term, and the terms are ORed inside
     * parentheses. Only the first value of each expression is used (both bounds of a BETWEEN), and it is cast to String, so
     * values must be strings.
     */
    private String _buildCondition(String assettype, String fieldName, AttributeTypeEnum type,
    		List<ConditionExpression> conditions, List<ParamValue> paramValues, boolean hasPublist){
    	StringBuilder ret = new StringBuilder();
    	ret.append(LP);
    	boolean appendOr = false;
    	for(ConditionExpression condition: conditions){
    		List values = condition.getValues();
    		if(appendOr){
    			ret.append(OR);
    		}else{
    			appendOr = true;
    		}
			// With AssetPublication also in FROM, the column is qualified with the asset table.
			if (hasPublist) {
				ret.append(assettype).append(".");
			}
    		ret.append(fieldName).append(" ");
    		
    		if(values!=null&&values.size()>0){
    			Object value = values.get(0);
    			if (OpTypeEnum.BETWEEN.equals(condition.getOpType())) {
    				_between(ret, assettype, fieldName, condition, type, paramValues, hasPublist);
    			} else if (Utilities.goodString((String)value)) {
					// The operator's string form is written straight into the SQL, just before the
					// placeholder.
					ret.append(condition.getOpType()).append(" ? ");
					paramValues.add(new ParamValue(fieldName, type, value));
				} else {
					// A null or empty value becomes a NULL test: NOT_EQUALS gives IS NOT NULL, and
					// every other operator gives IS NULL.
					if(OpTypeEnum.NOT_EQUALS.equals(condition.getOpType())) {
                        ret.append(" IS NOT NULL");
                    } else {
                        ret.append(" IS NULL");
                    }
				}
    		}else{
    			if(OpTypeEnum.NOT_EQUALS.equals(condition.getOpType())) {
                    ret.append(" IS NOT NULL");
                } else {
                    ret.append(" IS NULL");
                }
    		}
    	}
    	ret.append(RP);
    	return ret.toString();
    }
  
    /**
     * Has the same shape as the generic builder, but every value is bound as a STRING. LIKE values
     * are wrapped for a substring match, so abc becomes %abc%.
     */
    private String _buildConditionString(String assettype, String fieldName, List<ConditionExpression> conditions,
    		List<ParamValue> paramValues, boolean hasPublist){
    	StringBuilder ret = new StringBuilder();
    	ret.append(LP);
    	boolean appendOr = false;
    	for(ConditionExpression condition: conditions){
    		List values = condition.getValues();
    		if(appendOr){
    			ret.append(OR);
    		}else{
    			appendOr = true;
    		}
			if (hasPublist) {
				ret.append(assettype).append(".");
			}
    		ret.append(fieldName).append(" ");
    		
    		if(values!=null&&values.size()>0){
    			Object value = values.get(0);
    			if (OpTypeEnum.BETWEEN.equals(condition.getOpType())) {
    				_between(ret, assettype, fieldName, condition, AttributeTypeEnum.STRING, paramValues, hasPublist);
    			} else if (Utilities.goodString((String)value)) {
					ret.append(condition.getOpType()).append(" ? ");
					if(OpTypeEnum.LIKE.equals(condition.getOpType())){
						value = "%"+value+"%";
					}
					paramValues.add(new ParamValue(fieldName, AttributeTypeEnum.STRING, value));
				} else {
					if(OpTypeEnum.NOT_EQUALS.equals(condition.getOpType())) {
                        ret.append(" IS NOT NULL");
                    } else {
                        ret.append(" IS NULL");
                    }
				}
    		}else{
    			if(OpTypeEnum.NOT_EQUALS.equals(condition.getOpType())) {
                    ret.append(" IS NOT NULL");
                } else {
                    ret.append(" IS NULL");
                }
    		}
    	}
    	ret.append(RP);
    	return ret.toString();
    }
    
    /**
     * A range term: the first value is the lower bound, the second the upper one, each included
     * when the condition's properties say so.
     */
    private void _between(StringBuilder ret, String assettype, String fieldName, ConditionExpression condition,
    		AttributeTypeEnum type, List<ParamValue> paramValues, boolean hasPublist){
    	// Example: an inclusive lower bound and an exclusive upper bound give field >= ? AND
    	// t.field < ? after the column name the caller wrote. The two bounds are added to
    	// paramValues in that order to match the placeholders, and at least two values are
    	// required.
    	ret.append(condition.getProperties().getIsLowerEqual() ? ">= ? AND " : "> ? AND ").append(hasPublist ? assettype + "." : "")
    			.append(fieldName).append(condition.getProperties().getIsUpperEqual() ? " <= ? " : " < ? ");
    	paramValues.add(new ParamValue(fieldName, type, condition.getValues().get(0)));
    	paramValues.add(new ParamValue(fieldName, type, condition.getValues().get(1)));
    }

    /**
     * Walks the condition tree depth first, left before right, appending each leaf expression to
     * the list for its attribute name. The tree's own connectives are not kept: _query ANDs
     * different attributes and ORs the expressions on the same one.
     */
    private static void convertToMap(Condition c, Map<String, List<ConditionExpression>> conditions){
    	if(null==c){
    		return;
    	}
    	ConditionExpression ce = c.getExpression();
    	if(null!=ce){
    		List<ConditionExpression> cel = conditions.get(ce.getAttributeName());
    		if(null==cel){
    			cel = new ArrayList<ConditionExpression>();    			
    		}
    		cel.add(ce);
    		conditions.put(ce.getAttributeName(), cel);
    	}else{
    		Condition left = c.getLeftCondition();
    		Condition right = c.getRightCondition();
    		convertToMap(left, conditions);
    		convertToMap(right, conditions);
    	}
    }

	/**
	 * Builds a comma-separated ORDER BY list; for example, name ascending and updateddate
	 * descending give name asc,updateddate desc. Unknown attributes fail, as do non-metadata
	 * attributes on flex types, and with no sort order the result is id.
	 */
	private String _buildSortString(Query query, String assettype, AssetTypeDef def)
			throws AssetAccessException {
		List<SortOrder> sortOrder = query.getSortOrder();
		String sortString = "";
		for (SortOrder order : sortOrder) {
			String attributename = order.getAttribute();
			AttributeDef aDef = _findAttributeDef(assettype, def
					.getAttributeDefs(), attributename);
			if (null == aDef) {
				throw new AssetAccessException("Attribute " + attributename
						+ " could not be found for asset type: " + assettype);
			}
			if (def.getProperties().getIsFlexAsset()) {
				if (!aDef.isMetaDataAttribute()) {
					throw new AssetAccessException(
							"Sorting on flex attribute is not allowed when searching for flex assets with basic search");
				}
			}

			sortString += order.getAttribute();
			if (order.getDirection())
				sortString += " asc";
			else
				sortString += " desc";
			sortString += ",";
		}
		if (sortString.length()==0) {
			//if no sort string then sort by id
			sortString = "id";
		}else{
			// Drops the trailing comma left by the loop.
			sortString = sortString.substring(0,sortString.length()-1);
		}
		return sortString;
	}

    /**
     * Converts text to the attribute's Java type: Integer, Long, Double for FLOAT and MONEY, an
     * AssetId from type:id text such as Page:123, or a date via Util.parseJdbcDate. Empty text
     * gives null. Non-string data, ASSET text without exactly two parts, and text that fails
     * number parsing are returned unchanged; the last case is also logged with the type and
     * subtype.
     */
    private Object _getTypedData(String assettype, String subtype, String attributeName, AttributeTypeEnum type,
		Object data){
	if(null==data){
		return data;
	}
	try{
		if(data instanceof String) {
			String text = (String) data;
			if (type == AttributeTypeEnum.INT) {
				return (text.length() == 0) ? null : new Integer(text);
			} else if (type == AttributeTypeEnum.LONG) {
				return (text.length() == 0) ? null : new Long(text);
			} else if (type == AttributeTypeEnum.FLOAT		|| type == AttributeTypeEnum.MONEY) {
				return (text.length() == 0) ? null : new Double(text);
			} else if (type == AttributeTypeEnum.ASSET) {
				if (text.length() == 0)
					return null;
				String[] typeId = text.split(":");
				if (null != typeId && typeId.length == 2)
					return new AssetIdImpl(typeId[0], Long
							.parseLong(typeId[1]));
	
			} else if (type == AttributeTypeEnum.DATE) {
				if (text.length() == 0)
					return null;
	
				return Util.parseJdbcDate(text);
	
			}
		}
	} catch (java.lang.NumberFormatException ex) {
		StringBuffer message = new StringBuffer();
		message.append("Unable to convert data to native Java format for attribute ").append(attributeName).append(" of datatype ").append(type);
		message.append(" assettype is ").append(assettype).append(" subtype is ").append(subtype);
		LogFactory.getLog("com.ralbevex.assetapi").error(message, ex);
	}
	// Otherwise return the value itself 
	return data;
}
	
	/**
	 * Builds the SELECT column list as table.name as name; for example, Article.name as
	 * name,Article.description as description. Publication and dimension data are rejected, as are
	 * non-metadata attributes on flex types.
	 */
	@SuppressWarnings("unchecked")
	private String _buildWhat(Query query, AssetTypeDef def)
			throws AssetAccessException {
		List<String> names = query.getAttributeNames();
		// No attribute names selects only the id.
		if (null == names||names.size()==0) {
			return def.getName() + ".id as id";
		}
		
		StringBuilder columns = new StringBuilder();
		boolean needComma = false;

		for (String name : names) {
			if ("Publist".equals(name)||"Dimension".equals(name)|| "Dimension-parent".equals(name)) {
				throw new AssetAccessException(
						"Retrieving publication or Dimension information using simple search is not supported at current time, please use asset api to retrieve your data");
			}

			AttributeDef aDef = _findAttributeDef(query.getAssetType(), def
					.getAttributeDefs(), name);
			if (!aDef.isMetaDataAttribute()
					&& def.getProperties().getIsFlexAsset()) {
				throw new AssetAccessException(
						"Retrieving flex attributes using simple search is not supported at current time, please use assetapi to retrieve your data");
			}
			
			if (needComma)
				columns.append(",");
			else
				needComma = true;

			columns.append(def.getName()).append(".").append(name).append(" as ")
					.append(name);

		}

		return columns.toString();
	}

	/**
	 * Scans the type's own definitions, where the last match by name wins, then falls back to
	 * AssetUtil.getFlexAttributeDef. The result can still be null when neither lookup finds the
	 * name.
	 */
	AttributeDef _findAttributeDef(String assettype, List<AttributeDef> defs,
			String name) {

		AttributeDef def = null;
		if (null != defs && 0 != defs.size() && null != name) {
			for (AttributeDef d : defs) {
				if (name.equals(d.getName())) {
					def = d;
				}
			}
		}
		if(null==def){
			def = AssetUtil.getFlexAttributeDef(ics, assettype, name);			
		}
		return def;
	}

	/**
	 * Removes each listed variable from the given ICS scope, logging the list first.
	 */
	private void cleanICS(ICS ics, List<String> vars) {
		_logger.debug("remove the used variables from ics scope: " + vars);
		for (String var : vars) {
			ics.RemoveVar(var);
		}
	}
}
