/*
 * Stand-in for the host class com.openmarket.directory.common.WebMap: "name=value&name=value"
 * text as a map of names to their values.
 */
package com.openmarket.directory.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WebMap extends LinkedHashMap<String, List<String>> {
	private static final long serialVersionUID = 1L;

	public WebMap(String text) {
		if (text != null)
			for (String pair : text.split("&"))
				if (pair.length() > 0) {
					int eq = pair.indexOf('=');
					String name = eq < 0 ? pair : pair.substring(0, eq);
					computeIfAbsent(name, n -> new ArrayList<String>()).add(eq < 0 ? "" : pair.substring(eq + 1));
				}
	}
}
