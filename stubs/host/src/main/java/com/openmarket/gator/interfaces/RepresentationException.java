/*
 * Stand-in for the host class com.openmarket.gator.interfaces.RepresentationException: a text that
 * does not decode.
 */
package com.openmarket.gator.interfaces;

public class RepresentationException extends Exception {
	private static final long serialVersionUID = 1L;

	public RepresentationException(String message) {
		super(message);
	}
}
