/*
 * Stand-in for the host interface com.ralbevex.cs.core.db.TransactionUnit: one unit of work in a
 * transaction block.
 */
package com.ralbevex.cs.core.db;

public interface TransactionUnit {
	void execute() throws TransactionAbortException;
}
