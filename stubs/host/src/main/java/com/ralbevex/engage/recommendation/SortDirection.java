/*
 * Stand-in for the host class com.ralbevex.engage.recommendation.SortDirection.
 */
package com.ralbevex.engage.recommendation;

public enum SortDirection {
	ASC, DESC;

	public String getName() {
		return name();
	}
}
