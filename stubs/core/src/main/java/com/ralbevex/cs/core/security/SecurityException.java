/*
 * Stand-in for the host class com.ralbevex.cs.core.security.SecurityException.
 */
package com.ralbevex.cs.core.security;

public class SecurityException extends Exception {
	private static final long serialVersionUID = 1L;

	public SecurityException(String message) {
		super(message);
	}
}
