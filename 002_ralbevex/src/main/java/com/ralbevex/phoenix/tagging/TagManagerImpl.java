package com.ralbevex.phoenix.tagging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.Tag;
import com.ralbevex.assetapi.data.TagManager;
import com.ralbevex.assetapi.data.TagNode;
import com.ralbevex.cs.core.db.PreparedStmt;
import com.ralbevex.cs.core.db.StatementParam;
import com.ralbevex.cs.core.db.Util;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

/**
 * Tags are rows of the host's Tags table, one per tag on an asset, reached through ICS.SQL. A tag
 * given by name alone is a System tag whose value is its name; where a tag is a plain string
 * (getAllTags, getCommonTags, getSystemTags, the statuses' tags, fwtags) it is the tag's value.
 * New tags are Approved; a removed tag is voided (VO) and kept until deleteVoids. A null
 * argument used to select tags matches any.
 */
public class TagManagerImpl implements TagManager {
	public static final String SYSTEM = "System";
	public static final String APPROVED = "Approved", UNAPPROVED = "UnApproved", VOID = "VO";

	private static final String TABLE = "Tags";
	private static final String LIVE = "(status IS NULL OR status<>?)";

	private final ICS _ics;

	public TagManagerImpl(ICS ics) {
		_ics = ics;
	}

	public void addTag(String name, AssetId to) throws AssetAccessException {
		addTag(name, SYSTEM, name, to, false, true);
	}

	public void addTag(String name, String type, String value, AssetId to) throws AssetAccessException {
		addTag(name, type, value, to, false, true);
	}

	public void saveTags(List<Tag> tags) throws AssetAccessException {
		saveTags(tags, true, true);
	}

	/** Each asset's live tags whose value is tags[i] take the status statuses[i]. */
	public void saveTags(List<AssetId> assets, String[] tags, String[] statuses) throws AssetAccessException {
		for (AssetId asset : assets)
			for (int i = 0; i < tags.length; i++)
				_update("UPDATE Tags SET status=?, updateddate=? WHERE assettype=? AND assetid=? AND tagvalue=? AND " + LIVE,
						statuses[i], _now(), asset.getType(), asset.getId(), tags[i], VOID);
	}

	public List<Tag> getTags(String name, AssetId from) {
		return getTags(name, from, false);
	}

	/** touched: voided tags, removed but not yet deleted, are returned too. */
	public List<Tag> getTags (String name, AssetId assetId, boolean touched) {
		return _find(assetId, name, null, null, null, touched);
	}

	/** A null status matches any status but VO. */
	public List<AssetId> getAssets(String name, String type, String value, String status) {
		Set<AssetId> assets = new LinkedHashSet<AssetId>();
		for (Tag tag : _find(null, name, type, value, status, false))
			assets.add(tag.getAsset());
		return new ArrayList<AssetId>(assets);
	}

	public List<AssetId> getAssets(String type, String value) {
		return getAssets(null, type, value, null);
	}

	public List<Tag> getAllTags(String type, boolean includeStatusChange) {
		return _find(null, null, type, null, includeStatusChange ? null : APPROVED, false);
	}

	public List<String> getAllTags(List<AssetId> assets) {
		Set<String> values = new LinkedHashSet<String>();
		for (AssetId asset : assets)
			values.addAll(_values(_find(asset, null, null, null, null, false)));
		return new ArrayList<String>(values);
	}

	public List<String> getCommonTags(List<AssetId> assets) {
		Set<String> values = null;
		for (AssetId asset : assets) {
			Set<String> own = _values(_find(asset, null, null, null, null, false));
			if (values == null)
				values = own;
			else
				values.retainAll(own);
		}
		return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
	}

	public List<String> getSystemTags() {
		return new ArrayList<String>(_values(_find(null, null, SYSTEM, null, null, false)));
	}

	/** One node a System tag name and value, by name then value, counting the assets it tags (ids are unique across types). */
	public List<TagNode> getSystemTagTree() {
		IList rows = _sql("SELECT name, tagvalue, COUNT(DISTINCT assetid) AS assets FROM Tags WHERE type=? AND " + LIVE
				+ " GROUP BY name, tagvalue ORDER BY name, tagvalue", SYSTEM, VOID);
		List<TagNode> nodes = new ArrayList<TagNode>();
		for (int i = 1; rows != null && i <= rows.numRows(); i++) {
			rows.moveTo(i);
			nodes.add(new TagNodeImpl(_get(rows, "tagvalue"), _get(rows, "name"), Integer.parseInt(_get(rows, "assets"))));
		}
		return nodes;
	}

	public void removeTag(String type, String value, AssetId assetId) throws AssetAccessException {
		List<Object> params = new ArrayList<Object>();
		params.add(VOID);
		params.add(_now());
		String where = _where(params, assetId, null, type, value, null, false);
		_update("UPDATE Tags SET status=?, updateddate=?" + where, params.toArray());
	}

	public void deleteVoids() throws AssetAccessException {
		_update("DELETE FROM Tags WHERE status=?", VOID);
	}

	/**
	 * Tags of the same asset and name as a given tag are replaced by the given ones. Without
	 * includeStatusChange the status a tag had (by value) is kept, and a new tag is Approved.
	 * validateTagName: every name must be non-blank and free of TagUtil.SEPARATOR.
	 */
	public List<Tag> saveTags (List<Tag> tags, boolean includeStatusChange, boolean validateTagName) throws AssetAccessException {
		if (validateTagName)
			for (Tag tag : tags)
				_checkName(tag.getName());
		Map<String, List<Tag>> before = new HashMap<String, List<Tag>>();
		List<Tag> saved = new ArrayList<Tag>();
		for (Tag tag : tags) {
			AssetId asset = tag.getAsset();
			String key = asset + "\n" + tag.getName();
			if (!before.containsKey(key)) {
				before.put(key, _find(asset, tag.getName(), null, null, null, true));
				_update("DELETE FROM Tags WHERE assettype=? AND assetid=? AND name=?", asset.getType(), asset.getId(), tag.getName());
			}
			String status = includeStatusChange ? tag.getStatus() : null;
			if (!includeStatusChange)
				for (Tag old : before.get(key))
					if (old.getValue().equals(tag.getValue()))
						status = old.getStatus();
			saved.add(_insert(tag.getName(), tag.getType(), tag.getValue(), asset, status == null || status.length() == 0 ? APPROVED : status));
		}
		return saved;
	}

	/**
	 * A live tag of the same name and value on the asset is an error. With includeStatusChange a
	 * voided one is made Approved again instead of a new tag being added.
	 */
	public void addTag (String name, String type, String value, AssetId to, boolean includeStatusChange, boolean validateTagName) throws AssetAccessException {
		if (validateTagName)
			_checkName(name);
		List<Tag> same = _find(to, name, null, value, null, true);
		for (Tag tag : same)
			if (!VOID.equals(tag.getStatus()))
				throw new AssetAccessException("Tag " + name + "=" + value + " is already on " + to);
		if (includeStatusChange && !same.isEmpty())
			_update("UPDATE Tags SET status=?, type=?, updateddate=? WHERE id=(SELECT MIN(id) FROM Tags"
					+ " WHERE assettype=? AND assetid=? AND name=? AND tagvalue=?)",
					APPROVED, type, _now(), to.getType(), to.getId(), name, value);
		else
			_insert(name, type, value, to, APPROVED);
	}

	/** With includeStatusChange the asset's tags are voided rather than deleted; no name is given to validate. */
	public void deleteTags (AssetId main, boolean includeStatusChange, boolean validateTagName) throws AssetAccessException {
		if (includeStatusChange)
			_update("UPDATE Tags SET status=?, updateddate=? WHERE assettype=? AND assetid=? AND " + LIVE,
					VOID, _now(), main.getType(), main.getId(), VOID);
		else
			_update("DELETE FROM Tags WHERE assettype=? AND assetid=?", main.getType(), main.getId());
	}

	private static void _checkName(String name) throws AssetAccessException {
		if (name == null || name.trim().length() == 0 || name.contains(TagUtil.SEPARATOR))
			throw new AssetAccessException("Invalid tag name: '" + name + "'");
	}

	private Tag _insert(String name, String type, String value, AssetId asset, String status) throws AssetAccessException {
		String now = _now();
		_update("INSERT INTO Tags (id, name, type, tagvalue, assettype, assetid, status, updateddate) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				Long.valueOf(_ics.genID(true)), name, type, value, asset.getType(), asset.getId(), status, now);
		return new TagImpl(name, type, value, asset, status, now);
	}

	/** The tags matching the non-null arguments, oldest first; without status or touched, only live ones. */
	private List<Tag> _find(AssetId asset, String name, String type, String value, String status, boolean touched) {
		List<Object> params = new ArrayList<Object>();
		String where = _where(params, asset, name, type, value, status, touched);
		IList rows = _sql("SELECT name, type, tagvalue, assettype, assetid, status, updateddate FROM Tags" + where + " ORDER BY id",
				params.toArray());
		List<Tag> tags = new ArrayList<Tag>();
		for (int i = 1; rows != null && i <= rows.numRows(); i++) {
			rows.moveTo(i);
			tags.add(new TagImpl(_get(rows, "name"), _get(rows, "type"), _get(rows, "tagvalue"),
					new AssetIdImpl(_get(rows, "assettype"), Long.parseLong(_get(rows, "assetid"))),
					_get(rows, "status"), _get(rows, "updateddate")));
		}
		return tags;
	}

	private static String _where(List<Object> params, AssetId asset, String name, String type, String value, String status,
			boolean touched) {
		List<String> terms = new ArrayList<String>();
		if (asset != null) {
			terms.add("assettype=? AND assetid=?");
			params.add(asset.getType());
			params.add(asset.getId());
		}
		String[] columns = { "name", "type", "tagvalue", "status" };
		String[] values = { name, type, value, status };
		for (int i = 0; i < columns.length; i++)
			if (values[i] != null) {
				terms.add(columns[i] + "=?");
				params.add(values[i]);
			}
		if (status == null && !touched) {
			terms.add(LIVE);
			params.add(VOID);
		}
		return terms.isEmpty() ? "" : " WHERE " + String.join(" AND ", terms);
	}

	private static Set<String> _values(List<Tag> tags) {
		Set<String> values = new LinkedHashSet<String>();
		for (Tag tag : tags)
			values.add(tag.getValue());
		return values;
	}

	private IList _sql(String sql, Object... values) {
		PreparedStmt stmt = new PreparedStmt(sql, Collections.singletonList(TABLE));
		StatementParam param = stmt.newParam();
		for (int i = 0; i < values.length; i++)
			if (values[i] instanceof Long)
				param.setLong(i, (Long) values[i]);
			else
				param.setString(i, (String) values[i]);
		return _ics.SQL(stmt, param, false);
	}

	private void _update(String sql, Object... values) throws AssetAccessException {
		_sql(sql, values);
		if (_ics.GetErrno() < 0)
			throw new AssetAccessException("Tags not written (" + _ics.GetErrno() + "): " + _ics.GetVar("errdetail1"));
	}

	private static String _get(IList rows, String column) {
		try {
			return rows.getValue(column);
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String _now() {
		return Util.formatJdbcDate(new Date());
	}
}
