/*
 * Stand-in for the host class com.ralbevex.cs.core.db.TransactionAbortException: thrown by a unit
 * to roll its block back.
 */
package com.ralbevex.cs.core.db;

public class TransactionAbortException extends Exception {
	private static final long serialVersionUID = 1L;

	public TransactionAbortException(Throwable cause) {
		super(cause);
	}
}
