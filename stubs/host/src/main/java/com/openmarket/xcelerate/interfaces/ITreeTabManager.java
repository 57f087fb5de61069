/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.ITreeTabManager: the store of admin tree tabs.
 */
package com.openmarket.xcelerate.interfaces;

import com.openmarket.basic.interfaces.AssetException;

public interface ITreeTabManager {
	ITreeTab[] getAll() throws AssetException;

	void save(ITreeTab tab) throws AssetException;
}
