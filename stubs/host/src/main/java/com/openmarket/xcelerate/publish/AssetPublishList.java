/*
 * Stand-in for the host class com.openmarket.xcelerate.publish.AssetPublishList: the tags to flush after a publish session,
 * kept in table AssetPublishList until the session is cleaned up.
 */
package com.openmarket.xcelerate.publish;

import java.sql.SQLException;
import java.util.List;

import com.openmarket.basic.interfaces.AssetException;

import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class AssetPublishList {
	public AssetPublishList(ICS ics) {
	}

	public void addSessionTags(String session, List<String> tags) throws AssetException {
		try {
			for (String tag : tags)
				Database.update("INSERT INTO AssetPublishList (pubsession, tag) VALUES (?,?)", session, tag);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** The session's tags, each once, in column tag. */
	public IList getSessionTags(String session) throws AssetException {
		try {
			return Database.query("SELECT DISTINCT tag FROM AssetPublishList WHERE pubsession=? ORDER BY tag", session);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/** Drops all the session keeps. */
	public void deleteSessionAssets(String session) throws AssetException {
		try {
			Database.update("DELETE FROM AssetPublishList WHERE pubsession=?", session);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}
}
