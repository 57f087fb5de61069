/*
 * Part of the host stand-in (no host counterpart): what an asset keeps beside its row, read and
 * rewritten by asset: its tags (Tags, see host-schema.sql), segment ratings (AssetRatings), web
 * references (WebReferences), dimensions (AssetDimensions) and dimension parents
 * (AssetDimensionParents).
 */
package com.openmarket.xcelerate.asset;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.openmarket.xcelerate.common.AssetRatingValues;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.cs.core.webreference.WebReferencesBean;
import com.ralbevex.mda.Dimension;
import com.ralbevex.mda.DimensionableAssetInstance.DimensionParentRelationship;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;

final class AssetParts {
	private static final String LIVE_TAG = " AND (status IS NULL OR status<>'VO')";

	private AssetParts() {
	}

	/** The values of the asset's tags that are not voided, oldest first. */
	static List<String> tags(String type, long id) throws SQLException {
		RowList r = Database.query("SELECT tagvalue FROM Tags WHERE assettype=? AND assetid=?" + LIVE_TAG + " ORDER BY id",
				type, id);
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < r.numRows(); i++)
			tags.add(RowList.text(r.getCell(0, i)));
		return tags;
	}

	/** Each value (a value may join several with ",") missing from the live tags becomes a System tag; a live tag left out is voided. */
	static void saveTags(String type, long id, List<String> values) throws SQLException {
		Set<String> wanted = new LinkedHashSet<String>();
		for (String v : values)
			for (String t : String.valueOf(v).split(","))
				if (!t.trim().isEmpty())
					wanted.add(t.trim());
		List<String> live = tags(type, id);
		String now = new Timestamp(System.currentTimeMillis()).toString();
		for (String t : live)
			if (!wanted.contains(t))
				Database.update("UPDATE Tags SET status='VO', updateddate=? WHERE assettype=? AND assetid=? AND tagvalue=?"
						+ LIVE_TAG, now, type, id, t);
		for (String t : wanted)
			if (!live.contains(t))
				Database.update("INSERT INTO Tags (id, name, type, tagvalue, assettype, assetid, status, updateddate)"
						+ " VALUES (?,?,'System',?,?,?,'Approved',?)", Database.nextId(), t, t, type, id, now);
	}

	static AssetRatingValues ratings(String type, long id) throws SQLException {
		RowList r = Database.query("SELECT segid, inrating, outrating FROM AssetRatings WHERE assettype=? AND assetid=?"
				+ " ORDER BY id", type, id);
		AssetRatingValues values = new AssetRatingValues();
		for (int i = 0; i < r.numRows(); i++)
			values.getRatings().add(values.new AssetRating(r.getCell(0, i) == null ? null : RowList.text(r.getCell(0, i)),
					RowList.text(r.getCell(1, i)), RowList.text(r.getCell(2, i))));
		return values;
	}

	/** Replaces the asset's ratings by these, set by hand. */
	static void saveRatings(String type, long id, Collection<AssetRatingValues.AssetRating> ratings) throws SQLException {
		Database.update("DELETE FROM AssetRatings WHERE assettype=? AND assetid=?", type, id);
		for (AssetRatingValues.AssetRating r : ratings)
			Database.update("INSERT INTO AssetRatings (id, assettype, assetid, segid, inrating, outrating, manual)"
					+ " VALUES (?,?,?,?,?,?,'T')", Database.nextId(), type, id, number(r.getSegId()), number(r.getInRating()),
					number(r.getOutRating()));
	}

	private static Long number(String s) {
		return s == null || s.trim().isEmpty() ? null : Long.valueOf(s.trim());
	}

	static List<WebReferencesBean> webReferences(String type, long id) throws SQLException {
		RowList r = Database.query("SELECT field, fieldindex, webroot, url, template, wrapper, params, httpstatus, patternid,"
				+ " isdefault, redirecturl, devicegroup, redirectwebroot, createddate, modifieddate FROM WebReferences"
				+ " WHERE assettype=? AND assetid=? ORDER BY id", type, id);
		List<WebReferencesBean> refs = new ArrayList<WebReferencesBean>();
		for (int i = 0; i < r.numRows(); i++) {
			Object[] c = new Object[15];
			for (int j = 0; j < c.length; j++)
				c[j] = r.getCell(j, i);
			WebReferencesBean b = new WebReferencesBean();
			b.setField((String) c[0]);
			b.setFieldIndex((String) c[1]);
			b.setWebRoot((String) c[2]);
			b.setAssetURL((String) c[3]);
			b.setTemplate((String) c[4]);
			b.setWrapper((String) c[5]);
			b.setParams((String) c[6]);
			b.setHttpstatus((Integer) c[7]);
			b.setPatternid(c[8] == null ? null : ((Number) c[8]).longValue());
			b.setDefault("T".equals(c[9]));
			b.setRedirectURL((String) c[10]);
			b.setDevicegroup((String) c[11]);
			b.setRedirectWebRoot((String) c[12]);
			b.setCreateddate((Timestamp) c[13]);
			b.setModifieddate((Timestamp) c[14]);
			refs.add(b);
		}
		return refs;
	}

	static void saveWebReferences(String type, long id, List<WebReferencesBean> refs) throws SQLException {
		Database.update("DELETE FROM WebReferences WHERE assettype=? AND assetid=?", type, id);
		for (WebReferencesBean b : refs)
			Database.update("INSERT INTO WebReferences (id, assettype, assetid, field, fieldindex, webroot, url, template,"
					+ " wrapper, params, httpstatus, isdefault, redirecturl, devicegroup, redirectwebroot, createddate,"
					+ " modifieddate) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", Database.nextId(), type, id, b.getField(),
					b.getFieldIndex(), b.getWebRoot(), b.getAssetURL(), b.getTemplate(), b.getWrapper(), b.getParams(),
					b.getHttpstatus(), b.getDefault() ? "T" : "F", b.getRedirectURL(), b.getDeviceGroup(),
					b.getRedirectWebRoot(), b.getCreateddate(), b.getModifieddate());
	}

	static List<Long> dimensionIds(String type, long id) throws SQLException {
		RowList r = Database.query("SELECT dimensionid FROM AssetDimensions WHERE assettype=? AND assetid=? ORDER BY dimensionid",
				type, id);
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < r.numRows(); i++)
			ids.add(((Number) r.getCell(0, i)).longValue());
		return ids;
	}

	static void saveDimensions(String type, long id, Collection<Dimension> dimensions) throws SQLException {
		Database.update("DELETE FROM AssetDimensions WHERE assettype=? AND assetid=?", type, id);
		for (Dimension d : dimensions)
			Database.update("INSERT INTO AssetDimensions (assettype, assetid, dimensionid) VALUES (?,?,?)", type, id,
					d.getId().getId());
	}

	/** One parent of an asset in a dimension group. */
	static final class Parent implements DimensionParentRelationship {
		private final String group;
		private final AssetId parent;

		Parent(String group, AssetId parent) {
			this.group = group;
			this.parent = parent;
		}

		public String getGroup() {
			return group;
		}

		public AssetId getParent() {
			return parent;
		}
	}

	static List<DimensionParentRelationship> parents(String type, long id) throws SQLException {
		RowList r = Database.query("SELECT dimgroup, parenttype, parentid FROM AssetDimensionParents WHERE assettype=?"
				+ " AND assetid=? ORDER BY dimgroup", type, id);
		List<DimensionParentRelationship> parents = new ArrayList<DimensionParentRelationship>();
		for (int i = 0; i < r.numRows(); i++)
			parents.add(new Parent(RowList.text(r.getCell(0, i)),
					new AssetIdImpl(RowList.text(r.getCell(1, i)), ((Number) r.getCell(2, i)).longValue())));
		return parents;
	}

	static void saveParents(String type, long id, Collection<DimensionParentRelationship> parents) throws SQLException {
		Database.update("DELETE FROM AssetDimensionParents WHERE assettype=? AND assetid=?", type, id);
		for (DimensionParentRelationship p : parents)
			Database.update("INSERT INTO AssetDimensionParents (assettype, assetid, dimgroup, parenttype, parentid)"
					+ " VALUES (?,?,?,?,?)", type, id, p.getGroup(), p.getParent().getType(), p.getParent().getId());
	}
}
