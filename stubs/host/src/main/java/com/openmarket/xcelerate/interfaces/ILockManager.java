/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.ILockManager: table read locks.
 */
package com.openmarket.xcelerate.interfaces;

import com.openmarket.basic.interfaces.AssetException;

public interface ILockManager {
	void enterReadLock(String table) throws AssetException;

	void leaveReadLock(String table) throws AssetException;
}
