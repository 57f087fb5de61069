/*
 * Stand-in for the host class com.ralbevex.cs.core.util.BuildBase: composes a build's version
 * line from the values a subclass hands in.
 */
package com.ralbevex.cs.core.util;

/**
 * Joins name, version, extra (skipped when null or empty) and build with spaces, then appends
 * "(since firstYear)".
 */
public class BuildBase {
	private final int firstYear;
	private final String name;
	private final String version;
	private final String extra;
	private final String build;

	public BuildBase(int firstYear, String name, String version, String extra, String build) {
		this.firstYear = firstYear;
		this.name = name;
		this.version = version;
		this.extra = extra;
		this.build = build;
	}

	public String version() {
		return version(firstYear, name, version, extra, build);
	}

	public static String version(int firstYear, String name, String version, String extra, String build) {
		StringBuilder s = new StringBuilder();
		s.append(name).append(' ').append(version);
		if (extra != null && extra.length() > 0)
			s.append(' ').append(extra);
		s.append(' ').append(build).append(" (since ").append(firstYear).append(')');
		return s.toString();
	}
}
