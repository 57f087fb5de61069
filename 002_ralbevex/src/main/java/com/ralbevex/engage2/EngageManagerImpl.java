package com.ralbevex.engage2;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.EngageManager;
import com.ralbevex.assetapi.data.RecommendedAssetId;
import com.ralbevex.assetapi.data.VisitorContext;
import com.ralbevex.cs.core.db.PreparedStmt;
import com.ralbevex.cs.core.db.StatementParam;
import com.openmarket.xcelerate.asset.AssetIdImpl;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

/**
 * Visitors, their segments and the assets recommended to them, on the host tables Visitors,
 * VisitorSegments, Segments and AssetRatings. The current visitor's id is the session variable
 * VisitorContext.VISITOR_ID.
 */
public class EngageManagerImpl implements EngageManager {
	/** The rating given when none applies. */
	static final int NO_RATING = 1000;

	private static final String RATINGS = "SELECT r.assetid, r.segid, s.name, r.inrating, r.outrating, r.manual, r.confidence"
			+ " FROM AssetRatings r LEFT JOIN Segments s ON s.id=r.segid WHERE r.assettype=?";

	private final ICS ics;

	public EngageManagerImpl(ICS ics) {
		this.ics = ics;
	}

	public VisitorContext getVisitorContext() throws AssetAccessException {
		String vid = ics.GetSSVar(VisitorContext.VISITOR_ID);
		if (null == vid) {
			vid = ics.genID(true);
			ics.SetSSVar(VisitorContext.VISITOR_ID, vid);
		}
		return getVisitorContext(vid);
	}

	/** A visitor linked into another one answers as that one; an unknown id becomes a new visitor. */
	public VisitorContext getVisitorContext(String vid) throws AssetAccessException {
		IList l = sql(ics, "Visitors", "SELECT linkedto FROM Visitors WHERE id=?", vid);
		if (!l.hasData())
			sql(ics, "Visitors", "INSERT INTO Visitors (id) VALUES (?)", vid);
		else if (value(l, "linkedto").length() > 0)
			vid = value(l, "linkedto");
		return new VisitorContextImpl(ics, vid);
	}

	/** The Segments assets (not voided) named by the visitor's segments. */
	public List<AssetId> getSegmentIdsFor(VisitorContext vc) throws AssetAccessException {
		IList l = sql(ics, "VisitorSegments", "SELECT s.id FROM VisitorSegments v JOIN Segments s ON s.name=v.segment"
				+ " WHERE v.visitorid=? AND (s.status IS NULL OR s.status<>'VO') ORDER BY s.id", vc.getAttribute(VisitorContext.VISITOR_ID));
		List<AssetId> ids = new ArrayList<AssetId>();
		for (int i = 1; i <= l.numRows(); i++) {
			l.moveTo(i);
			ids.add(new AssetIdImpl("Segments", Long.parseLong(value(l, "id"))));
		}
		return ids;
	}

	public List<String> getSegmentsFor(VisitorContext vc) throws AssetAccessException {
		IList l = sql(ics, "VisitorSegments", "SELECT segment FROM VisitorSegments WHERE visitorid=? ORDER BY segment", vc.getAttribute(VisitorContext.VISITOR_ID));
		List<String> names = new ArrayList<String>();
		for (int i = 1; i <= l.numRows(); i++) {
			l.moveTo(i);
			names.add(value(l, "segment"));
		}
		return names;
	}

	public void setSegmentsFor(VisitorContext vc, String seg) throws AssetAccessException {
		setSegmentsFor(vc, Collections.singletonList(seg));
	}

	/** Replaces the visitor's segments by these. */
	public void setSegmentsFor(VisitorContext vc, List<String> segNames) throws AssetAccessException {
		String vid = vc.getAttribute(VisitorContext.VISITOR_ID);
		sql(ics, "VisitorSegments", "DELETE FROM VisitorSegments WHERE visitorid=?", vid);
		for (String seg : new LinkedHashSet<String>(segNames))
			sql(ics, "VisitorSegments", "INSERT INTO VisitorSegments (visitorid, segment) VALUES (?, ?)", vid, seg);
	}

	/**
	 * The rated assets of the type, excluded ids left out, with the rating that applies to the
	 * visitor (as getEffectiveRating), best rating first, then highest confidence; at most count.
	 */
	public List<RecommendedAssetId> getRecommendedAssets(VisitorContext vc, String type, int count, List<AssetId> excludeIds) throws AssetAccessException {
		List<AssetId> segIds = getSegmentIdsFor(vc);
		List<RecommendedAssetId> ret = new ArrayList<RecommendedAssetId>();
		for (Map.Entry<Long, List<Map<String, String>>> e : ratings(sql(ics, "AssetRatings", RATINGS + " ORDER BY r.assetid, r.id", type)).entrySet()) {
			AssetId id = new AssetIdImpl(type, e.getKey());
			if (null != excludeIds && excludeIds.contains(id))
				continue;
			RecommendedAssetId r = rate(id, e.getValue(), segIds);
			if (null != r)
				ret.add(r);
		}
		ret.sort(Comparator.comparingInt(RecommendedAssetId::getRating).thenComparingInt(RecommendedAssetId::getConfidencePercentage).reversed());
		return new ArrayList<RecommendedAssetId>(ret.subList(0, Math.max(0, Math.min(count, ret.size()))));
	}

	public int getEffectiveRating (VisitorContext vc, AssetId assetId, StringBuilder reason) throws AssetAccessException {
		List<Map<String, String>> rows = ratings(sql(ics, "AssetRatings", RATINGS + " AND r.assetid=? ORDER BY r.id", assetId.getType(), assetId.getId())).get(assetId.getId());
		RecommendedAssetId r = null == rows ? null : rate(assetId, rows, getSegmentIdsFor(vc));
		if (null != reason)
			reason.append(null == r ? "no rating" : r.getReason());
		return null == r ? NO_RATING : r.getRating();
	}

	/**
	 * The rating of an asset for a visitor in these segments: the manual ratings if any apply, else
	 * the recommended ones. Of one kind, a segment's inrating applies to its members and its
	 * outrating to the others; only when none of these applies, the default (no segment) does. Several
	 * that apply are averaged, as are their confidences (manual ones count as 100). Null if none applies.
	 */
	private static RecommendedAssetId rate(AssetId id, List<Map<String, String>> rows, List<AssetId> segIds) {
		for (String manual : new String[] { "T", "F" }) {
			List<String> reasons = new ArrayList<String>(), defaults = new ArrayList<String>();
			int sum = 0, n = 0, conf = 0, defSum = 0, defConf = 0;
			for (Map<String, String> row : rows) {
				if (!manual.equals(row.get("manual")))
					continue;
				int c = "T".equals(manual) ? 100 : row.get("confidence").length() == 0 ? 0 : Integer.parseInt(row.get("confidence"));
				String kind = "T".equals(manual) ? "manual rating" : "recommended rating";
				if (row.get("segid").length() == 0) {
					if (row.get("inrating").length() > 0) {
						defSum += Integer.parseInt(row.get("inrating"));
						defConf += c;
						defaults.add("default " + kind + " " + row.get("inrating"));
					}
					continue;
				}
				boolean member = segIds.contains(new AssetIdImpl("Segments", Long.parseLong(row.get("segid"))));
				String rating = row.get(member ? "inrating" : "outrating");
				if (rating.length() > 0) {
					sum += Integer.parseInt(rating);
					conf += c;
					n++;
					reasons.add(kind + " " + rating + (member ? " in segment " : " not in segment ") + row.get("name"));
				}
			}
			if (0 == n && !defaults.isEmpty()) {
				sum = defSum;
				conf = defConf;
				n = defaults.size();
				reasons = defaults;
			}
			if (n > 0)
				return new RecommendedAssetIdImpl(id.getType(), id.getId(), Math.round((float) sum / n),
						Math.round((float) conf / n), String.join(", ", reasons));
		}
		return null;
	}

	/** The rows of a RATINGS query by asset id, each row by column name. */
	private static Map<Long, List<Map<String, String>>> ratings(IList l) throws AssetAccessException {
		Map<Long, List<Map<String, String>>> ret = new LinkedHashMap<Long, List<Map<String, String>>>();
		for (int i = 1; i <= l.numRows(); i++) {
			l.moveTo(i);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (String c : new String[] { "segid", "name", "inrating", "outrating", "manual", "confidence" })
				row.put(c, value(l, c));
			ret.computeIfAbsent(Long.valueOf(value(l, "assetid")), k -> new ArrayList<Map<String, String>>()).add(row);
		}
		return ret;
	}

	/** Runs one statement through the host with its values bound in order; a failure throws. */
	static IList sql(ICS ics, String table, String sql, Object... values) throws AssetAccessException {
		PreparedStmt stmt = new PreparedStmt(sql, Collections.singletonList(table));
		for (int i = 0; i < values.length; i++)
			stmt.setElement(i, values[i] instanceof Long ? Types.BIGINT : Types.VARCHAR);
		StatementParam param = stmt.newParam();
		for (int i = 0; i < values.length; i++) {
			if (values[i] instanceof Long)
				param.setLong(i, (Long) values[i]);
			else
				param.setString(i, (String) values[i]);
		}
		IList l = ics.SQL(stmt, param, false);
		if (null == l)
			throw new AssetAccessException("SQL failed (errno " + ics.GetErrno() + "): " + ics.GetVar("errdetail1"));
		return l;
	}

	/** A column of the list's current row ("" for NULL). */
	static String value(IList l, String column) throws AssetAccessException {
		try {
			return l.getValue(column);
		} catch (NoSuchFieldException e) {
			throw new AssetAccessException(e);
		}
	}
}
