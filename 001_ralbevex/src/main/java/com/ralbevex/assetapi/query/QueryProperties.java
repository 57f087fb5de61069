/*
 * Holds mutable settings for one query as plain fields with getters and setters. No method checks
 * a value or relates one value to another, so callers must set consistent values themselves.
 */
package com.ralbevex.assetapi.query;

/**
 * Define the parameters that can be set for SQL query
 */
public final class QueryProperties {
	private int maxRows;
	private boolean isBasicSearch;
	private boolean isLowerEqual;
	private boolean isUpperEqual;
	private boolean isCaseSensitive;
	private boolean isImmediateOnly;
	private boolean isFixedList;
	private String parser;
	private float confidence;
	private int maxAnswers;
	private int loadDependency;
	/**
	 * Boxed so it can be null, which is the value the constructor gives it; callers must handle
	 * null before unboxing it.
	 */
	private Long site;
	private boolean readAll;
	private int startIndex;

	/**
	 * Sets the defaults: maxRows -1, isImmediateOnly true, loadDependency 2, startIndex 0, every
	 * other flag false and site null. Parser, confidence and maxAnswers keep Java's defaults of
	 * null, 0.0f and 0.
	 */
	public QueryProperties() {
		maxRows = -1;
		isBasicSearch = false;
		isLowerEqual = false;
		isUpperEqual = false;
		isCaseSensitive = false;
		isImmediateOnly = true;
		isFixedList = false;
		loadDependency = 2;
		site = null;
		readAll = false;
		startIndex = 0;
	}

	public int getMaxRows() {
		return maxRows;
	}

	/**
	 * Stores any int as given, negatives included; nothing checks its range.
	 */
	public void setMaxRows(int iMaxRows) {
		maxRows = iMaxRows;
	}

	public boolean getIsBasicSearch() {
		return isBasicSearch;
	}

	public void setIsBasicSearch(boolean bIsBasicSearch) {
		isBasicSearch = bIsBasicSearch;
	}

	public boolean getIsLowerEqual() {
		return isLowerEqual;
	}

	public void setIsLowerEqual(boolean bIsLowerEqual) {
		isLowerEqual = bIsLowerEqual;
	}

	public boolean getIsUpperEqual() {
		return isUpperEqual;
	}

	public void setIsUpperEqual(boolean bIsUpperEqual) {
		isUpperEqual = bIsUpperEqual;
	}

	public boolean getIsCaseSensitive() {
		return isCaseSensitive;
	}

	public void setIsCaseSensitive(boolean bIsCaseSensitive) {
		isCaseSensitive = bIsCaseSensitive;
	}

	public boolean getIsImmediateOnly() {
		return isImmediateOnly;
	}

	public void setIsImmediateOnly(boolean bIsImmediateOnly) {
		isImmediateOnly = bIsImmediateOnly;
	}

	public String getParser() {
		return parser;
	}

	public void setParser(String sParser) {
		parser = sParser;
	}

	public float getConfidence() {
		return confidence;
	}

	/**
	 * Stays at 0.0f until this is called, since the constructor never sets it.
	 */
	public void setConfidence(float fConfidence) {
		confidence = fConfidence;
	}

	public int getMaxAnswers() {
		return maxAnswers;
	}

	public void setMaxAnswers(int iMaxAnswers) {
		maxAnswers = iMaxAnswers;
	}
	
	public int getLoadDependency() {
		return loadDependency;
	}

	public void setLoadDependency(int loadDependency) {
		this.loadDependency = loadDependency;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(Long site) {
		this.site = site;
	}

	public boolean isReadAll() {
		return readAll;
	}

	public void setReadAll(boolean readAll) {
		this.readAll = readAll;
	}

	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * Stored as given, with no bound check.
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	
	/**
	 * Uses the is prefix, unlike getIsBasicSearch and its kind, so bean tools see this property as
	 * fixedList rather than isFixedList.
	 */
	public boolean isFixedList() {
		return isFixedList;
	}

	public void setFixedList(boolean isFixedList) {
		this.isFixedList = isFixedList;
	}

}
