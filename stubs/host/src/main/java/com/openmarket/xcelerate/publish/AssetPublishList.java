/*
 * Stand-in for the host class com.openmarket.xcelerate.publish.AssetPublishList: the tags to flush after a publish session.
 */
package com.openmarket.xcelerate.publish;

import java.util.List;

import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class AssetPublishList {
	public AssetPublishList(ICS ics) {
	}

	public void addSessionTags(String session, List<String> tags) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 11");
	}

	public IList getSessionTags(String session) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 11");
	}

	public void deleteSessionAssets(String session) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 11");
	}
}
