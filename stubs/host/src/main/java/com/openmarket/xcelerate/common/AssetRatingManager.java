/*
 * Stand-in for the host class com.openmarket.xcelerate.common.AssetRatingManager: the ratings of
 * the assets of a type, rows of the one table AssetRatings (see host-schema.sql), which install
 * records in SystemInfo with its ACLs.
 */
package com.openmarket.xcelerate.common;

import java.sql.SQLException;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class AssetRatingManager {
	/** The segment name that stands for an asset's default rating. */
	private static final String DEFAULT = "DEFAULTRATING";

	public AssetRatingManager(ICS ics, String assetType) {
	}

	public String getTableName() {
		return "AssetRatings";
	}

	public void install(String aclList) {
		try {
			Database.update("MERGE INTO SystemInfo (tblname, systable, acl) KEY (tblname) VALUES (?, 'obj', ?)", getTableName(),
					aclList);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets by hand the asset's rating in the segment of that name (DEFAULTRATING: its default
	 * rating): in for visitors in it, out (may be null) for the others. An unknown segment throws.
	 */
	public void setRatingValues(String type, long assetId, String segName, String in, String out) {
		try {
			Long segId = null;
			if (!DEFAULT.equals(segName)) {
				RowList r = Database.query("SELECT id FROM Segments WHERE name=? AND (status IS NULL OR status<>'VO')", segName);
				if (!r.hasData())
					throw new IllegalArgumentException("no segment " + segName);
				segId = ((Number) r.getCell(0, 0)).longValue();
			}
			Database.update("DELETE FROM AssetRatings WHERE assettype=? AND assetid=? AND segid IS NOT DISTINCT FROM ?", type,
					assetId, segId);
			Database.update("INSERT INTO AssetRatings (id, assettype, assetid, segid, inrating, outrating, manual)"
					+ " VALUES (?,?,?,?,?,?,'T')", Database.nextId(), type, assetId, segId, rating(in), rating(out));
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Integer rating(String s) {
		return s == null || s.trim().isEmpty() ? null : Integer.valueOf(s.trim());
	}
}
