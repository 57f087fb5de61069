/*
 * Stand-in for the host class com.ralbevex.cs.core.db.PreparedStmt: SQL with ? placeholders. The
 * stand-in binds the values with the setter called on StatementParam, so the tables, declared
 * placeholder types and fetch size are not needed.
 */
package com.ralbevex.cs.core.db;

import java.util.List;

public class PreparedStmt {
	private final String sql;

	public PreparedStmt(String sql, List<String> tables) {
		this.sql = sql;
	}

	public void setElement(int pos, String table, String column) {
	}

	public void setElement(int pos, int sqlType) {
	}

	public void setFetchSize(int size) {
	}

	public StatementParam newParam() {
		return new StatementParam();
	}

	public String getSql() {
		return sql;
	}
}
