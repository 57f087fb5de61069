/*
 * Stand-in for the host class com.openmarket.gator.blobservice.BlobService: reads blob rows.
 */
package com.openmarket.gator.blobservice;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IListBasic;

import COM.FutureTense.Interfaces.ICS;

public class BlobService {
	public BlobService(ICS ics) {
	}

	public IListBasic readBinaryData(String blobId) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}
}
