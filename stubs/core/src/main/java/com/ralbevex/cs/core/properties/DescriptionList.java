/*
 * Stand-in for the host interface com.ralbevex.cs.core.properties.DescriptionList: the described
 * settings of one properties file.
 */
package com.ralbevex.cs.core.properties;

import java.util.Iterator;

public interface DescriptionList {
	@SuppressWarnings("rawtypes")
	Iterator iterator();

	String name();
}
