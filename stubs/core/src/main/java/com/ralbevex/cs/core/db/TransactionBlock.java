/*
 * Stand-in for the host class com.ralbevex.cs.core.db.TransactionBlock: runs its units in one
 * transaction on the thread's connection, committed when all succeed, rolled back when one
 * aborts.
 */
package com.ralbevex.cs.core.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import COM.FutureTense.CS.Database;

public class TransactionBlock {
	private final List<TransactionUnit> units = new ArrayList<TransactionUnit>();

	public void add(TransactionUnit unit) {
		units.add(unit);
	}

	public boolean execute() throws SQLException {
		Connection c = Database.connection();
		boolean auto = c.getAutoCommit();
		c.setAutoCommit(false);
		try {
			for (TransactionUnit u : units)
				u.execute();
			c.commit();
			return true;
		} catch (TransactionAbortException | RuntimeException e) {
			c.rollback();
			return false;
		} finally {
			c.setAutoCommit(auto);
		}
	}
}
