/*
 * Stand-in for the host class com.openmarket.basic.interfaces.AssetException: the checked
 * failure of the host's asset layer.
 */
package com.openmarket.basic.interfaces;

public class AssetException extends Exception {
	private static final long serialVersionUID = 1L;

	public AssetException(String message) {
		super(message);
	}

	public AssetException(String message, Throwable cause) {
		super(message, cause);
	}

	/** A failure of the stand-in's own work, with its message. */
	public AssetException(Exception cause) {
		super(cause.getMessage(), cause);
	}
}
