/*
 * Stand-in for the host class com.ralbevex.cs.core.db.PreparedStmt: SQL with ? placeholders and
 * the tables it reads. The stand-in binds the values with the setter called on StatementParam,
 * so declared placeholder types are kept only as given.
 */
package com.ralbevex.cs.core.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreparedStmt {
	private final String sql;
	private final List<String> tables;
	private final Map<Integer, Object> elements = new HashMap<Integer, Object>();
	private int fetchSize;

	public PreparedStmt(String sql, List<String> tables) {
		this.sql = sql;
		this.tables = tables;
	}

	public void setElement(int pos, String table, String column) {
		elements.put(pos, table + "." + column);
	}

	public void setElement(int pos, int sqlType) {
		elements.put(pos, sqlType);
	}

	public void setFetchSize(int size) {
		fetchSize = size;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public StatementParam newParam() {
		return new StatementParam();
	}

	public String getSql() {
		return sql;
	}

	public List<String> getTables() {
		return tables;
	}
}
