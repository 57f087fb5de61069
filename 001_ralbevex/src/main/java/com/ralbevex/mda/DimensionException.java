/*
 * Checked exception for dimension failures, carrying a message and optionally a cause.
 */
package com.ralbevex.mda;

public class DimensionException extends Exception {
	public DimensionException(String msg) {
		super(msg);
	}
	
	public DimensionException(String msg, Throwable t) {
		super(msg, t);
	}
}
