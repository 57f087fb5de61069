/*
 * Stand-in for the host class com.openmarket.directory.DirectoryException: the checked failure of
 * the user directory.
 */
package com.openmarket.directory;

public class DirectoryException extends Exception {
	private static final long serialVersionUID = 1L;

	public DirectoryException(String message) {
		super(message);
	}
}
