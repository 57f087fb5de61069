/*
 * Stand-in for the host class com.openmarket.gator.nvobject.NVObject: names and values with a
 * text encoding, name=value pairs joined by '&', each part URL-encoded.
 */
package com.openmarket.gator.nvobject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.openmarket.gator.interfaces.RepresentationException;

public class NVObject {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	/** Takes the pairs of an encoding (getAsString), in place of those held. */
	public void setFromString(String text) throws RepresentationException {
		values.clear();
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0)
				throw new RepresentationException("not a name=value pair: " + pair);
			try {
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				throw new RepresentationException(e.getMessage());
			}
		}
	}

	public String getAsString() {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> e : values.entrySet())
			pairs.add(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "="
					+ URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		return String.join("&", pairs);
	}

	/** The value of a name, or null. */
	public String getValue(String name) {
		return values.get(name);
	}

	public void setValue(String name, String value) {
		values.put(name, value == null ? "" : value);
	}
}
