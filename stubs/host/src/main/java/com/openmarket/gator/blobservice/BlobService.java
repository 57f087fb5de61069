/*
 * Stand-in for the host class com.openmarket.gator.blobservice.BlobService: reads the blob rows
 * of flex attribute values (table MungoBlobs, see FlexFamily).
 */
package com.openmarket.gator.blobservice;

import java.sql.SQLException;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IListBasic;
import com.openmarket.gator.common.FlexValues;

import COM.FutureTense.Interfaces.ICS;

public class BlobService {
	public BlobService(ICS ics) {
	}

	/** The blob's row: urldata gives its file name, and its bytes with getFileData. */
	public IListBasic readBinaryData(String blobId) throws AssetException {
		try {
			return FlexValues.list("MungoBlobs", "SELECT urldata FROM MungoBlobs WHERE id=?", Long.valueOf(blobId));
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}
}
