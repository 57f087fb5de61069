/*
 * Stand-in for the host class com.openmarket.gator.common.BaseFlexInstance: an asset of a flex
 * asset or flex parent type, with its attribute values, parents and relationships. Values set
 * are kept until the asset is saved; they then replace the attribute's rows in <type>_Mungo (see
 * FlexFamily). A blob value's bytes go to a file in the folder of MungoBlobs (of <type>_Mungo for
 * a url value, see TableRow.folder), named folder plus file name, or with the blob id before the
 * file name when that file exists already.
 */
package com.openmarket.gator.common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IListBasic;
import com.openmarket.visitor.interfaces.RulesetData;
import com.openmarket.visitor.interfaces.RulesetMap;
import com.openmarket.xcelerate.util.TableRow;

import COM.FutureTense.CS.Context;
import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.FTVAL;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.Utilities;

public class BaseFlexInstance extends ComplexAsset {
	/** A value to write: its text, or for a blob or url value its file (folder and name) and bytes. */
	private static class Value {
		final String text;
		final byte[] bytes;

		Value(String text, byte[] bytes) {
			this.text = text;
			this.bytes = bytes;
		}
	}

	/** The attributes set since the asset was loaded, by attribute id. */
	private final Map<Long, List<Value>> changed = new LinkedHashMap<Long, List<Value>>();
	private final List<String> parents = new ArrayList<String>();

	/** The rating rule set's key map given since the asset was loaded (its XML: field ruleset), saved by Save. */
	private RulesetMap rating;
	private boolean ratingSet;
	/** The relationships once read or added (see FlexExtras), saved by Save. */
	private RowList relationships;

	/** The key map of the asset's rating rule set, or null when it has none. */
	public RulesetMap getRatingRulesetMap() throws AssetException {
		if (!ratingSet && GetObjectId() != null)
			try {
				RulesetData d = FlexExtras.rating(ics, type, GetObjectId());
				return d == null ? null : d.getRulesetMap();
			} catch (SQLException e) {
				throw new AssetException(e);
			}
		return rating;
	}

	public void setRatingRulesetMap(RulesetMap map) throws AssetException {
		rating = map;
		ratingSet = true;
	}

	/** A plain field; ruleset, unless set, is the XML of the asset's rating rule set. */
	@Override
	public String get(String field) {
		if ("ruleset".equalsIgnoreCase(field) && !fields.containsKey(field) && GetObjectId() != null)
			try {
				RulesetData d = FlexExtras.rating(ics, type, GetObjectId());
				return d == null ? null : d.getRulesetXML();
			} catch (SQLException | AssetException e) {
				fail(ics, Context.ERR_FAILED, e.getMessage());
				return null;
			}
		return super.get(field);
	}

	/** Relates the asset to another through a recommendation (AdvCols id); again for the same two: a new confidence. */
	public void addRelationship(String relationshipId, String assetType, String assetId, Double confidence) {
		RowList old = (RowList) getAllRelationships();
		relationships = new RowList(FlexExtras.RELATIONSHIPS);
		for (int i = 0; i < old.numRows(); i++)
			if (!(relationshipId.equals(old.getCell(0, i)) && assetType.equals(old.getCell(1, i))
					&& assetId.equals(old.getCell(2, i))))
				relationships.addRow(old.getCell(0, i), old.getCell(1, i), old.getCell(2, i), old.getCell(3, i));
		relationships.addRow(relationshipId, assetType, assetId, confidence);
	}

	/** The relationships: columns relationshipid, assettype, assetid, confidence. */
	public IList getAllRelationships() {
		if (relationships == null)
			try {
				relationships = GetObjectId() == null ? new RowList(FlexExtras.RELATIONSHIPS)
						: FlexExtras.relationships(GetObjectId());
			} catch (SQLException e) {
				fail(ics, Context.ERR_FAILED, e.getMessage());
				return null;
			}
		relationships.moveTo(1);
		return relationships;
	}

	/** Saves the asset, then its rating rule set and relationships when given. */
	@Override
	public int Save(ICS ics) {
		int ret = super.Save(ics);
		try {
			if (ret >= 0 && ratingSet)
				FlexExtras.saveRating(ics, type, GetObjectId(), super.get("ruleset"), rating);
			if (ret >= 0 && relationships != null)
				FlexExtras.saveRelationships(GetObjectId(), relationships);
			return ret;
		} catch (SQLException | AssetException e) {
			return fail(ics, Context.ERR_FAILED, e.getMessage());
		}
	}

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		for (long p : FlexValues.parents(GetObjectId()))
			parents.add(String.valueOf(p));
	}

	public void clearParentAssetIDs() {
		parents.clear();
	}

	public void addParentAssetID(String id) {
		parents.add(id);
	}

	/** A single blob or url value whose bytes are in the variable blobVar. */
	public void setAttributeSingle(ICS ics, String attributeId, String fileName, String x, String blobVar,
			String folder) throws AssetException {
		Object v = ((Context) ics).GetVarValue(blobVar);
		byte[] bytes = v instanceof FTVAL ? ((FTVAL) v).getBlob()
				: v == null ? null : v.toString().getBytes(StandardCharsets.UTF_8);
		List<Value> values = new ArrayList<Value>();
		values.add(new Value((folder == null ? "" : folder) + fileName, bytes));
		changed.put(Long.valueOf(attributeId), values);
	}

	/** A single value (ids for asset values, JDBC text for dates); null clears the attribute. */
	public void setAttributeSingle(String attributeId, String value) throws AssetException {
		List<Value> values = new ArrayList<Value>();
		if (value != null)
			values.add(new Value(value, null));
		changed.put(Long.valueOf(attributeId), values);
	}

	/** The rows of a ValueList or BLOBList, in ordinal order; null clears the attribute. */
	public void setAttribute(String attributeId, IListBasic rows) throws AssetException, NoSuchFieldException {
		TreeMap<Integer, Value> values = new TreeMap<Integer, Value>();
		for (int i = 1; rows != null && i <= rows.numRows(); i++) {
			rows.moveTo(i);
			int ordinal = Integer.parseInt(rows.getValue("ordinal"));
			values.put(ordinal, rows instanceof BLOBList
					? new Value(rows.getValue("folder") + Utilities.fileFromSpec(rows.getValue("filename")),
							(byte[]) rows.getObject("urldata"))
					: new Value(rows.getValue("value"), null));
		}
		changed.put(Long.valueOf(attributeId), new ArrayList<Value>(values.values()));
	}

	/**
	 * The values the asset holds for an attribute, by ordinal: column value, typed, or for blob and
	 * url values the file name (column urldata) and the folder it is in (column folder).
	 */
	public IListBasic getAttribute(String attributeId) throws NoSuchFieldException {
		try {
			long attr = Long.parseLong(attributeId);
			int code = FlexFamily.valueType(FlexFamily.attributeType(type), attr);
			String mungo = type + "_Mungo", where = " WHERE m.cs_ownerid=? AND m.cs_attrid=?";
			if (code == 9)
				return FlexValues.list("MungoBlobs", "SELECT b.urldata AS urldata, ? AS folder FROM " + mungo
						+ " m, MungoBlobs b" + where + " AND b.id=m.blobvalue ORDER BY m.ordinal", filesOf("MungoBlobs"),
						GetObjectId(), attr);
			if (code == 7)
				return FlexValues.list(mungo, "SELECT m.urlvalue AS urldata, ? AS folder FROM " + mungo + " m" + where
						+ " ORDER BY m.ordinal", filesOf(mungo), GetObjectId(), attr);
			return FlexValues.list(mungo, "SELECT m." + FlexFamily.COLUMNS[code - 1] + " AS value FROM " + mungo + " m"
					+ where + " ORDER BY m.ordinal", GetObjectId(), attr);
		} catch (SQLException e) {
			throw new NoSuchFieldException(e.getMessage());
		}
	}

	/** The values of an attribute that a filter derives: those the asset holds for it. */
	public IListBasic getAttribute(String filterId, String attributeId) throws NoSuchFieldException {
		return getAttribute(attributeId);
	}

	private static String filesOf(String table) throws SQLException {
		return TableRow.folder(table).getPath() + File.separator;
	}

	/** Writes the parents and the attributes set, each replacing what was stored. */
	@Override
	protected void saveParts(ICS ics) throws SQLException {
		long id = GetObjectId();
		Database.update("DELETE FROM FlexParents WHERE ownerid=?", id);
		for (int i = 0; i < parents.size(); i++)
			Database.update("INSERT INTO FlexParents (ownerid, parentid, nrank) VALUES (?,?,?)", id,
					Long.valueOf(parents.get(i)), i + 1);
		String attrType = FlexFamily.attributeType(type), mungo = type + "_Mungo";
		for (Map.Entry<Long, List<Value>> e : changed.entrySet()) {
			int code = FlexFamily.valueType(attrType, e.getKey());
			String files = code == 9 ? "MungoBlobs" : mungo;
			RowList old = code == 9 || code == 7
					? Database.query("SELECT m.blobvalue, COALESCE(b.urldata, m.urlvalue) FROM " + mungo + " m LEFT JOIN"
							+ " MungoBlobs b ON b.id=m.blobvalue WHERE m.cs_ownerid=? AND m.cs_attrid=?", id, e.getKey())
					: new RowList();
			for (int i = 0; i < old.numRows(); i++) {
				new File(TableRow.folder(files), RowList.text(old.getCell(1, i))).delete();
				Database.update("DELETE FROM MungoBlobs WHERE id=?", old.getCell(0, i));
			}
			Database.update("DELETE FROM " + mungo + " WHERE cs_ownerid=? AND cs_attrid=?", id, e.getKey());
			int ordinal = 1;
			for (Value v : e.getValue()) {
				long row = Database.nextId();
				Object stored = v.text;
				if (code == 9) {
					Database.update("INSERT INTO MungoBlobs (id, urldata) VALUES (?,?)", row, store(files, row, v));
					stored = row;
				} else if (code == 7)
					stored = store(files, row, v);
				Database.update("INSERT INTO " + mungo + " (id, cs_ownerid, cs_attrid, ordinal, "
						+ FlexFamily.COLUMNS[code - 1] + ") VALUES (?,?,?,?,?)", row, id, e.getKey(), ordinal++, stored);
			}
		}
		changed.clear();
	}

	/** Writes a value's bytes to its file in the table's upload folder; returns the file's path there. */
	private static String store(String table, long id, Value v) throws SQLException {
		File dir = TableRow.folder(table);
		String spec = new File(dir, v.text).exists()
				? Utilities.pathFromSpec(v.text) + id + "_" + Utilities.fileFromSpec(v.text)
				: v.text;
		File f = new File(dir, spec);
		try {
			f.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(f.toPath(), v.bytes == null ? new byte[0] : v.bytes);
		} catch (IOException e) {
			throw new SQLException(e);
		}
		return spec;
	}
}
