/*
 * Stand-in for the host class com.openmarket.xcelerate.site.Publication: one site, a row of table
 * Publication; the asset types enabled on it are rows of PublicationTypes.
 */
package com.openmarket.xcelerate.site;

import java.sql.SQLException;

import com.openmarket.xcelerate.util.TableRow;

import COM.FutureTense.CS.Context;
import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class Publication extends TableRow {
	/** The site whose field (name or id) has that value, or null. */
	public static Publication Load(ICS ics, String field, String value) {
		Publication p = new Publication();
		try {
			return p.read("Publication", field, value) ? p : null;
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** Sites matching every name=value of where: columns id, name, description. */
	public static IList List(ICS ics, FTValList where, String orderBy) {
		try {
			return select("id, name, description", "Publication", where, orderBy);
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	public static Publication Create(ICS ics) {
		return new Publication();
	}

	public void Set(String field, String value) {
		fields.put(field, value);
	}

	public void Set(String field, Long value) {
		fields.put(field, value);
	}

	public String Get(String field) {
		return text(field);
	}

	public String GetName() {
		return text("name");
	}

	public String GetDescription() {
		return text("description");
	}

	public String GetPrefix() {
		return text("cs_prefix");
	}

	public String GetPreviewMethod() {
		return text("cs_preview");
	}

	public Long GetObjectId() {
		String id = text("id");
		return id == null || id.isEmpty() ? null : Long.valueOf(id);
	}

	/** Inserts or updates the site; a new one gets its id here. */
	public int Save(ICS ics) {
		try {
			if (GetObjectId() == null)
				fields.put("id", Database.nextId());
			write("Publication", "id");
			return 0;
		} catch (SQLException e) {
			return fail(ics, Context.ERR_FAILED, e.getMessage());
		}
	}

	/** Removes the site, its enabled types and the users' roles on it. */
	public int Delete(ICS ics) {
		try {
			Database.update("DELETE FROM PublicationTypes WHERE pubid=?", GetObjectId());
			Database.update("DELETE FROM UserSiteRoles WHERE pubid=?", GetObjectId());
			Database.update("DELETE FROM Publication WHERE id=?", GetObjectId());
			return 0;
		} catch (SQLException e) {
			return fail(ics, Context.ERR_FAILED, e.getMessage());
		}
	}

	/** The asset types enabled on the site: column assettype. */
	public IList GetEnabledAssetTypes(ICS ics) {
		try {
			return Database.query("SELECT t.assettype FROM AssetType t, PublicationTypes p"
					+ " WHERE t.id=p.typeid AND p.pubid=? ORDER BY t.assettype", GetObjectId());
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** Enables the types of these ids (AssetType.id); an unknown type (null id) fails. */
	public void EnableAssetTypes(ICS ics, String[] typeIds) {
		try {
			for (String id : typeIds)
				Database.update("MERGE INTO PublicationTypes (pubid, typeid) KEY (pubid, typeid) VALUES (?,?)",
						GetObjectId(), id);
		} catch (SQLException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public void disableAssetType(ICS ics, String typeId) {
		try {
			Database.update("DELETE FROM PublicationTypes WHERE pubid=? AND typeid=?", GetObjectId(), typeId);
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
