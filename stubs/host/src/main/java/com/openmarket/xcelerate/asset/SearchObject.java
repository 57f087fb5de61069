/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.SearchObject: a SELECT built from
 * tables, what to select and conditions. The conditions come from the ICS variables that give an
 * attribute's values: <prefix>:<attr> with <prefix>:<attr>_op and <prefix>:<attr>_map, or
 * numbered <prefix>:<attr>:<i>, <prefix>:<attr>:<i>_op, <prefix>:<attr>:<i>_map with
 * <prefix>:<attr>:Total.
 */
package com.openmarket.xcelerate.asset;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;

public class SearchObject {
	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "like", "<", ">");
	private static final List<Integer> TEXT = Arrays.asList(Types.VARCHAR, Types.CHAR, Types.CLOB, Types.LONGVARCHAR,
			Types.NVARCHAR, Types.NCHAR, Types.NCLOB);

	private final List<String> tables = new ArrayList<String>();
	private final List<String> what = new ArrayList<String>();
	private final List<String> where = new ArrayList<String>();
	private final List<Object> params = new ArrayList<Object>();

	/** Adds the type's table; its alias. */
	public String addTable(String type) {
		String alias = "t" + tables.size();
		tables.add(type + " " + alias);
		return alias;
	}

	public void addWhat(String what) {
		this.what.add(what);
	}

	/** The query, with its values written in as quoted text. */
	public String buildQuery(ICS ics) {
		StringBuilder sql = new StringBuilder();
		int p = 0;
		for (char c : sql(null).toCharArray())
			if (c == '?')
				sql.append('\'').append(String.valueOf(params.get(p++)).replace("'", "''")).append('\'');
			else
				sql.append(c);
		return sql.toString();
	}

	private String sql(String orderBy) {
		return "SELECT " + String.join(", ", what) + " FROM " + String.join(", ", tables)
				+ (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where))
				+ (orderBy == null ? "" : " ORDER BY " + orderBy);
	}

	/** Runs the query, at most limit rows (negative: all). */
	RowList run(String orderBy, int limit) throws SQLException {
		try (PreparedStatement ps = Database.connection().prepareStatement(sql(orderBy))) {
			Database.bind(ps, params.toArray());
			try (ResultSet rs = ps.executeQuery()) {
				return new RowList(rs, limit);
			}
		}
	}

	/** The SQL types of the table's columns, by upper-case name. */
	private static Map<String, Integer> columnTypes(String table) throws SQLException {
		Map<String, Integer> types = new TreeMap<String, Integer>();
		try (ResultSet rs = Database.connection().getMetaData().getColumns(null, null, table.toUpperCase(), null)) {
			while (rs.next())
				types.put(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
		}
		return types;
	}

	/** A comma list of columns, each maybe followed by asc or desc, qualified with the alias; throws for an unknown column. */
	static String columns(String table, String alias, String list) throws SQLException {
		Map<String, Integer> types = columnTypes(table);
		List<String> items = new ArrayList<String>();
		for (String item : list.split(",")) {
			String[] words = item.trim().split("\\s+", 2);
			if (!types.containsKey(words[0].toUpperCase()))
				throw new SQLException("no column " + words[0] + " in " + table);
			items.add(alias + "." + String.join(" ", words));
		}
		return String.join(", ", items);
	}

	/**
	 * Adds, for each attribute attrs lists, the conditions its variables give: the values of = and
	 * like are alternatives, the others (!=, <, >) all apply; an empty value asks for no value
	 * (IS NULL, IS NOT NULL for !=); _map=lower compares a text column without case. Publist
	 * values are site ids: the asset is in one of those sites or in every site (pubid 0). A
	 * subtype, when given, must be the asset's (types whose subtype is a definition id are left
	 * to their own search). Throws for an attribute that is no column of the table.
	 */
	void addConditions(ICS ics, String type, String subtype, String alias, String prefix, FTValList attrs)
			throws SQLException {
		Map<String, Integer> types = columnTypes(type);
		List<Object> names = new ArrayList<Object>(attrs.keySet());
		Collections.sort(names, (a, b) -> a.toString().compareTo(b.toString()));
		for (Object key : names) {
			String name = key.toString();
			List<String[]> values = new ArrayList<String[]>();
			String total = ics.GetVar(prefix + ":" + name + ":Total");
			for (int i = 0; i < (total == null ? 1 : Integer.parseInt(total)); i++) {
				String v = prefix + ":" + name + (total == null ? "" : ":" + i);
				values.add(new String[] { ics.GetVar(v), ics.GetVar(v + "_op"), ics.GetVar(v + "_map") });
			}
			if ("Publist".equals(name)) {
				for (String[] v : values)
					params.add(v[0]);
				where.add(alias + ".id IN (SELECT assetid FROM AssetPublication WHERE pubid IN ("
						+ String.join(",", Collections.nCopies(values.size(), "?")) + ") OR pubid=0)");
				continue;
			}
			Integer sqlType = types.get(name.toUpperCase());
			if (sqlType == null)
				throw new SQLException("no column " + name + " in " + type);
			String col = alias + "." + name;
			List<String> anyOf = new ArrayList<String>(), allOf = new ArrayList<String>();
			List<Object> anyParams = new ArrayList<Object>(), allParams = new ArrayList<Object>();
			for (String[] v : values) {
				String op = v[1] == null ? "=" : v[1];
				if (!OPERATORS.contains(op))
					throw new SQLException("operator " + op + " on " + name + " is not supported");
				boolean alternative = "=".equals(op) || "like".equals(op);
				if (v[0] == null || v[0].isEmpty()) {
					(alternative ? anyOf : allOf).add(col + ("!=".equals(op) ? " IS NOT NULL" : " IS NULL"));
					continue;
				}
				boolean lower = "lower".equals(v[2]) && TEXT.contains(sqlType);
				String c = lower ? "LOWER(" + col + ")" : col, p = lower ? "LOWER(?)" : "?";
				(alternative ? anyOf : allOf).add("!=".equals(op) ? "(" + col + " IS NULL OR " + c + " <> " + p + ")"
						: c + " " + op + " " + p);
				(alternative ? anyParams : allParams).add(v[0]);
			}
			if (!anyOf.isEmpty())
				where.add("(" + String.join(" OR ", anyOf) + ")");
			params.addAll(anyParams);
			where.addAll(allOf);
			params.addAll(allParams);
		}
		if (subtype != null && types.containsKey("SUBTYPE") && !types.containsKey("FLEXTEMPLATEID")) {
			where.add(alias + ".subtype=?");
			params.add(subtype);
		}
	}
}
