/*
 * Dependency kinds keyed by constant name; fromValue throws IllegalArgumentException on unknown
 * names.
 */
package com.ralbevex.assetapi.def;

public enum DependencyTypeEnum {
	EXACT, EXISTS, NONE, GREATER;

	public String value() {
		return name();
	}

	public static DependencyTypeEnum fromValue(String v) {
		return valueOf(v);
	}
}
