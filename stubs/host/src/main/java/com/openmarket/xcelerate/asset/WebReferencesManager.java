/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.WebReferencesManager: the web
 * references of blob values of flex attributes, kept with the asset the value belongs to (see
 * AssetParts), under the attribute's name and the value's position.
 */
package com.openmarket.xcelerate.asset;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.openmarket.basic.interfaces.AssetException;
import com.ralbevex.cs.core.webreference.WebReferencesBean;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class WebReferencesManager {
	public WebReferencesManager(ICS ics) {
	}

	/** The references of the blob value "MungoBlobs:<id>" of the attribute field (field index = the value's ordinal). */
	public List<WebReferencesBean> getUrls(String field, String blob) throws AssetException {
		List<WebReferencesBean> ret = new ArrayList<WebReferencesBean>();
		try {
			long blobId = Long.parseLong(blob.substring(blob.indexOf(':') + 1));
			RowList owners = Database.query("SELECT DISTINCT assettype, assetid FROM WebReferences WHERE field=?", field);
			for (int i = 0; i < owners.numRows(); i++) {
				String type = RowList.text(owners.getCell(0, i));
				long id = ((Number) owners.getCell(1, i)).longValue();
				RowList m = Database.tableExists(type + "_Mungo") ? Database.query("SELECT ordinal FROM " + type
						+ "_Mungo WHERE cs_ownerid=? AND blobvalue=?", id, blobId) : new RowList();
				for (int j = 0; j < m.numRows(); j++)
					for (WebReferencesBean b : AssetParts.webReferences(type, id))
						if (field.equals(b.getField()) && RowList.text(m.getCell(0, j)).equals(b.getFieldIndex()))
							ret.add(b);
			}
			return ret;
		} catch (SQLException | NumberFormatException e) {
			throw new AssetException(e);
		}
	}
}
