/*
 * Stand-in for the host class com.openmarket.xcelerate.common.ArgumentList: a list of template
 * arguments (name, value), in the order they were set. Kept in a column as name=value pairs
 * joined by '&', each part URL-encoded.
 */
package com.openmarket.xcelerate.common;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.openmarket.xcelerate.interfaces.IArgument;
import com.openmarket.xcelerate.interfaces.IArgumentList;

public class ArgumentList implements IArgumentList {
	private final Map<String, String> args = new LinkedHashMap<String, String>();

	public IArgument[] getAll() {
		return args.entrySet().stream().map(e -> new IArgument() {
			public String getName() {
				return e.getKey();
			}

			public String getValue() {
				return e.getValue();
			}
		}).toArray(IArgument[]::new);
	}

	public void set(String name, String value) {
		args.put(name, value);
	}

	/** The arguments of a map, in its order. */
	public static ArgumentList of(Map<String, String> map) {
		ArgumentList l = new ArgumentList();
		l.args.putAll(map);
		return l;
	}

	public Map<String, String> toMap() {
		return new LinkedHashMap<String, String>(args);
	}

	/** The arguments as a column value (null for none). */
	public String encode() {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : args.entrySet())
			s.append(s.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
					.append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
		return s.length() == 0 ? null : s.toString();
	}

	/** The arguments of a column value written by encode. */
	public static ArgumentList decode(String column) {
		ArgumentList l = new ArgumentList();
		if (column != null && !column.isEmpty())
			for (String pair : column.split("&")) {
				String[] nv = pair.split("=", 2);
				l.set(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), URLDecoder.decode(nv[1], StandardCharsets.UTF_8));
			}
		return l;
	}
}
