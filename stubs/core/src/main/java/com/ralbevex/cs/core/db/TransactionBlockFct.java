/*
 * Stand-in for the host class com.ralbevex.cs.core.db.TransactionBlockFct.
 */
package com.ralbevex.cs.core.db;

public class TransactionBlockFct {
	public static TransactionBlock newTransactionBlock() {
		return new TransactionBlock();
	}
}
