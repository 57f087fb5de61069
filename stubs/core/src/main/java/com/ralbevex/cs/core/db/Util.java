/*
 * Stand-in for the host class com.ralbevex.cs.core.db.Util: dates in JDBC text form and back.
 */
package com.ralbevex.cs.core.db;

import java.sql.Timestamp;
import java.util.Date;

public class Util {
	public static String formatJdbcDate(Date date) {
		return date == null ? null : new Timestamp(date.getTime()).toString();
	}

	public static Date parseJdbcDate(String text) {
		if (text == null || text.trim().length() == 0)
			return null;
		String t = text.trim();
		if (t.length() == 10)
			t += " 00:00:00";
		return new Date(Timestamp.valueOf(t).getTime());
	}
}
