/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.Asset: an asset, a row of its type's
 * table (fields by name, id in column id), its sites in AssetPublication and its named children in
 * AssetAssociations; its tags, ratings, web references and dimensions are kept beside it
 * (AssetParts), read when first asked for and written by Save. Load and CreateIAsset make the
 * instance class of the type (instanceFor).
 */
package com.openmarket.xcelerate.asset;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.assetframework.interfaces.AssetTypeManagerFactory;
import com.openmarket.assetframework.interfaces.IAssetManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.framework.interfaces.IAbstractBase;
import com.openmarket.gator.attributes.AttributeInstance;
import com.openmarket.gator.attributes.AttributeManager;
import com.openmarket.gator.common.BaseFlexInstance;
import com.openmarket.gator.common.BaseFlexManager;
import com.openmarket.gator.fielddatums.FieldDatumInstance;
import com.openmarket.gator.flexfilters.FlexFilterInstance;
import com.openmarket.gator.flexfilters.FlexFilterManager;
import com.openmarket.gator.flexgrouptemplates.FlexGroupTemplateInstance;
import com.openmarket.gator.flexgrouptemplates.FlexGroupTemplateManager;
import com.openmarket.gator.flextemplates.FlexTemplateInstance;
import com.openmarket.gator.flextemplates.FlexTemplateManager;
import com.openmarket.gator.historydatums.HistoryDatumInstance;
import com.openmarket.gator.page.PageDefinition;
import com.openmarket.gator.page.PageDefinitionManager;
import com.openmarket.gator.promotions.PromotionInstance;
import com.openmarket.gator.relationships.RelationshipInstance;
import com.openmarket.gator.scalardatums.ScalarDatumInstance;
import com.openmarket.gator.segments.SegmentInstance;
import com.openmarket.xcelerate.association.AssocNamedManager;
import com.openmarket.xcelerate.common.AssetRatingValues;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.IAssetAssociation;
import com.openmarket.xcelerate.interfaces.IAssetTypeProperties;
import com.openmarket.xcelerate.util.TableRow;
import com.openmarket.xcelerate.util.TypeTables;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.def.AssetAssociationDef;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.cs.core.webreference.WebReferencesBean;
import com.ralbevex.engage.data.impl.HistoryGroupDefInstance;
import com.ralbevex.engage.recommendation.impl.RecommendationInstance;
import com.ralbevex.mda.Dimension;
import com.ralbevex.mda.DimensionableAssetInstance;

import COM.FutureTense.CS.Context;
import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class Asset extends TableRow implements IAsset, DimensionableAssetInstance {
	protected String type;
	/** Site ids ("0" = every site), loaded with the asset and written by Save. */
	protected final List<String> sites = new ArrayList<String>();
	protected final List<Association> associations = new ArrayList<Association>();
	/** The context the asset was made in. */
	protected ICS ics;
	/** The parts kept beside the row; null until read or set. */
	private List<String> tags;
	private AssetRatingValues ratings;
	private List<WebReferencesBean> webReferences;
	private Collection<Dimension> dimensions;
	private Collection<DimensionParentRelationship> dimensionParents;

	/** One named child, a row of AssetAssociations. */
	protected static class Association implements IAssetAssociation {
		final String code, childType;
		final long childId;
		final int rank;

		Association(String code, String childType, long childId, int rank) {
			this.code = code;
			this.childType = childType;
			this.childId = childId;
			this.rank = rank;
		}

		public String getCode() {
			return code;
		}

		public int getRank() {
			return rank;
		}

		public String getChildType() {
			return childType;
		}

		public Long getChildId() {
			return childId;
		}
	}

	/** A new, unsaved asset of the type's instance class: the one place that decides the class. */
	static Asset instanceFor(ICS ics, String type) {
		Asset a = byName(type);
		if (a == null) {
			IAssetManager m = null;
			try {
				AssetType t = AssetType.Load(ics, type);
				if (t != null && ComplexAsset.class.getName().equalsIgnoreCase(t.Get("logic")))
					m = AssetTypeManagerFactory.getATM(ics).locateAssetManager(type);
			} catch (AssetException e) {
				// no manager: a plain asset
			}
			a = m instanceof BaseFlexManager ? new BaseFlexInstance()
					: m instanceof FlexTemplateManager ? new FlexTemplateInstance()
					: m instanceof FlexGroupTemplateManager ? new FlexGroupTemplateInstance()
					: m instanceof PageDefinitionManager ? new PageDefinition()
					: m instanceof AttributeManager ? new AttributeInstance()
					: m instanceof FlexFilterManager ? new FlexFilterInstance()
					: m != null ? new ComplexAsset() : new Asset();
		}
		a.type = type;
		a.ics = ics;
		return a;
	}

	/** The host's own types, whose instance class goes with the name. */
	private static Asset byName(String type) {
		switch (type) {
		case "Template":
			return new TemplateInstance();
		case "CSElement":
			return new CSElementInstance();
		case "SiteEntry":
			return new SiteEntryInstance();
		case "SitePlan":
			return new SitePlanAsset();
		case "Dimension":
			return new DimensionAssetInstance();
		case "DimensionSet":
			return new DimensionSetAssetInstance();
		case "Page":
			return new com.openmarket.gator.page.Page();
		case "PageDefinition":
			return new PageDefinition();
		case "AdvCols":
			return new RelationshipInstance();
		case "Segments":
			return new SegmentInstance();
		case "Promotions":
			return new PromotionInstance();
		case "ScalarVals":
			return new ScalarDatumInstance();
		case "HFields":
			return new FieldDatumInstance();
		case "HistoryVals":
			return new HistoryDatumInstance();
		case "HistoryGroup":
			return new HistoryGroupDefInstance();
		case "Recommendation":
			return new RecommendationInstance();
		default:
			return null;
		}
	}

	/** The asset of that type and id, or null (errno set) when there is none (for the stand-in's own callers). */
	public static Asset load(ICS ics, String type, long id) {
		Asset a = instanceFor(ics, type);
		try {
			if (!a.read(type, "id", id)) {
				fail(ics, Context.ERR_NO_ROWS, "no asset " + type + ":" + id);
				return null;
			}
			RowList r = Database.query("SELECT pubid FROM AssetPublication WHERE assetid=? ORDER BY id", id);
			for (int i = 0; i < r.numRows(); i++)
				a.sites.add(RowList.text(r.getCell(0, i)));
			r = Database.query("SELECT assocname, childtype, childid, nrank FROM AssetAssociations WHERE ownerid=?"
					+ " ORDER BY assocname, nrank", id);
			for (int i = 0; i < r.numRows(); i++)
				a.associations.add(new Association(RowList.text(r.getCell(0, i)), RowList.text(r.getCell(1, i)),
						((Number) r.getCell(2, i)).longValue(), ((Number) r.getCell(3, i)).intValue()));
			a.loadParts(ics);
			ics.ClearErrno();
			return a;
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** Reads what a subclass keeps beside the row; called after the row is read. */
	protected void loadParts(ICS ics) throws SQLException {
	}

	/** Writes what a subclass keeps beside the row; called after the row is written. */
	protected void saveParts(ICS ics) throws SQLException {
	}

	/**
	 * The asset of that type and id. For a missing one, errno is -101 and the result is a blank
	 * asset of the type whose id (0) is not the one asked for, as the callers test.
	 */
	public static IAbstractBase Load(ICS ics, long id, String x, boolean b, String type, Integer deptype, int mode) {
		Asset a = load(ics, type, id);
		if (a != null || ics.GetErrno() != Context.ERR_NO_ROWS)
			return a;
		a = instanceFor(ics, type);
		a.fields.put("id", 0L);
		return a;
	}

	/** The asset of the type whose field has that value, or null. */
	public static IAbstractBase Load(ICS ics, String field, String value, String type, Integer deptype, String x) {
		try {
			RowList r = Database.query("SELECT id FROM " + type + " WHERE " + field + "=?", value);
			return r.hasData() ? load(ics, type, ((Number) r.getCell(0, 0)).longValue()) : null;
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** The listed ids of one type; an id that does not load gives a null entry. */
	public static IAsset[] LoadAll(ICS ics, String type, String ids, char separator, int deptype, int mode) {
		String[] each = ids.split(java.util.regex.Pattern.quote(String.valueOf(separator)));
		IAsset[] ret = new IAsset[each.length];
		for (int i = 0; i < each.length; i++)
			ret[i] = load(ics, type, Long.parseLong(each[i].trim()));
		return ret;
	}

	/** The asset as its checked-in version holds it, or null (errno set). */
	public static IAbstractBase LoadRevision(ICS ics, String type, long id, int version) {
		try {
			return Revisions.load(ics, type, id, version);
		} catch (SQLException | IOException | ClassNotFoundException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** A new asset; with a null id it gets one when saved. */
	public static IAsset CreateIAsset(ICS ics, String type, Long id) {
		Asset a = instanceFor(ics, type);
		if (id != null)
			a.fields.put("id", id);
		return a;
	}

	public static IAsset CreateIAsset(ICS ics, String type) {
		return instanceFor(ics, type);
	}

	/**
	 * The columns what names (as "id") of the type's assets that match the conditions that the ICS
	 * variables under prefix give for the attributes attrs lists (see SearchObject), ordered by
	 * orderBy ("name asc,id"), at most limit rows (null or negative: all).
	 */
	public static IList Search(ICS ics, String type, String subtype, String prefix, boolean b, FTValList attrs,
			Integer limit, String orderBy, String what) throws AssetException {
		SearchObject so = new SearchObject();
		String alias = so.addTable(type);
		try {
			so.addWhat(SearchObject.columns(type, alias, what));
			so.addConditions(ics, type, subtype, alias, prefix, attrs);
			RowList r = so.run(SearchObject.columns(type, alias, orderBy), limit == null ? -1 : limit);
			ics.ClearErrno();
			return r;
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			throw new AssetException(e);
		}
	}

	/** Adds to the search the conditions of Search; false (errno set) when they can not be built. */
	public static boolean callBuildSearch(ICS ics, SearchObject so, String type, String subtype, String alias,
			String prefix, FTValList attrs, boolean b) {
		try {
			so.addConditions(ics, type, subtype, alias, prefix, attrs);
			ics.ClearErrno();
			return true;
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return false;
		}
	}

	/** Saves each asset; the first error number, or 0. */
	public static int SaveAll(ICS ics, String type, IAsset[] assets, boolean b) {
		for (IAsset a : assets) {
			int errno = a.Save(ics);
			if (errno < 0)
				return errno;
		}
		return 0;
	}

	public static void SaveAll(ICS ics, String type, ComplexAsset[] assets) {
		SaveAll(ics, type, assets, false);
	}

	/**
	 * Puts in out (id -> type) the assets, not voided, that have one of the assets (id -> type) as
	 * a child; 0, or negative on failure.
	 */
	public static int NotifyGetReferringToAssets(ICS ics, IList types, Hashtable<?, ?> assets, FTValList out) {
		try {
			for (Map.Entry<?, ?> e : assets.entrySet()) {
				RowList r = Database.query("SELECT ownertype, ownerid FROM AssetAssociations WHERE childtype=? AND childid=?",
						e.getValue(), Long.valueOf(e.getKey().toString()));
				for (int i = 0; i < r.numRows(); i++) {
					String owner = RowList.text(r.getCell(0, i)), id = RowList.text(r.getCell(1, i));
					if (Database.query("SELECT id FROM " + owner + " WHERE id=? AND (status IS NULL OR status<>'VO')",
							Long.valueOf(id)).hasData())
						out.setValString(id, owner);
				}
			}
			ics.ClearErrno();
			return 0;
		} catch (SQLException | NumberFormatException e) {
			return fail(ics, Context.ERR_FAILED, e.getMessage());
		}
	}

	/** Checks the asset out to the user: -10014 when the user holds it already. */
	public static int callCheckOut(ICS ics, String type, Long id, String x) {
		try {
			return Revisions.checkOut(ics, type, id);
		} catch (SQLException e) {
			return fail(ics, Context.ERR_FAILED, e.getMessage());
		}
	}

	/** The subtypes legal for the type in the site (null for every site), column subtype; null when unknown. */
	public static IList callGetLegalSubtypes(ICS ics, String type, String site) {
		try {
			if (AssetType.Load(ics, type) == null) {
				fail(ics, Context.ERR_NO_ROWS, "no asset type " + type);
				return null;
			}
			return TypeTables.legalSubtypes(type, site);
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** The flags of the type; null (errno set) when unknown. */
	public static IAssetTypeProperties callGetAssetTypeProperties(ICS ics, String type) {
		try {
			AssetTypeProperties p = AssetTypeProperties.of(type);
			if (p == null)
				fail(ics, Context.ERR_NO_ROWS, "no asset type " + type);
			return p;
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** The named associations of the type that apply to the subtype. */
	public static List<AssetAssociationDef> getAssetAssociationDefs(ICS ics, String type, String subtype)
			throws AssetException {
		try {
			return AssocNamedManager.definitions(type, subtype);
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/**
	 * The assets (columns assettype, assetid) that use the listed types (comma separated): the
	 * types' own assets that are not voided, and the assets of other types with a child of one of
	 * them. The third argument is not used by the stand-in.
	 */
	public static IList GetReferencesToTypes(ICS ics, String types, String x) {
		RowList refs = new RowList("assettype", "assetid");
		List<String> names = new ArrayList<String>();
		for (String t : types.split(","))
			names.add(t.trim());
		try {
			for (String t : names) {
				if (Database.tableExists(t)) {
					RowList r = Database.query("SELECT id FROM " + t + " WHERE status IS NULL OR status<>'VO' ORDER BY id");
					for (int i = 0; i < r.numRows(); i++)
						refs.addRow(t, r.getCell(0, i));
				}
				RowList r = Database.query("SELECT DISTINCT ownertype, ownerid FROM AssetAssociations WHERE childtype=?"
						+ " ORDER BY ownerid", t);
				for (int i = 0; i < r.numRows(); i++)
					if (!names.contains(RowList.text(r.getCell(0, i))))
						refs.addRow(r.getCell(0, i), r.getCell(1, i));
			}
			ics.ClearErrno();
			return refs;
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** Removes the type: its row, tables and everything kept about it; errno -101 when unknown. */
	public static void DeleteAssetType(ICS ics, String type) {
		TypeTables.drop(ics, type);
	}

	/** The ids (column id) of the type's assets in a site (or every site), not voided. */
	public static IList List(ICS ics, FTValList where, String x, String type, Long pubId, boolean b) {
		try {
			return Database.query("SELECT t.id FROM " + type + " t, AssetPublication p WHERE t.id=p.assetid"
					+ " AND (p.pubid=? OR p.pubid=0) AND (t.status IS NULL OR t.status<>'VO') ORDER BY t.id", pubId);
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** The rows of the type that match every name=value of where. */
	public static IList List(ICS ics, FTValList where, String x, String type) {
		try {
			return select("*", type, where, null);
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return null;
		}
	}

	/** errno 0 when the asset is in the site (or in every site), -101 when not. */
	public static void Sites(ICS ics, String type, String id, String what, Long siteId) {
		try {
			if (Database.query("SELECT id FROM AssetPublication WHERE assetid=? AND (pubid=? OR pubid=0)",
					Long.valueOf(id), siteId).hasData())
				ics.ClearErrno();
			else
				fail(ics, Context.ERR_NO_ROWS, type + ":" + id + " is not in site " + siteId);
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
		}
	}

	/** Whether the attribute is selected: named in the list (by key), or, with exclude, not named in it. */
	public static boolean isAttrEnabled(FTValList list, boolean exclude, String attr) {
		return (list != null && list.containsKey(attr)) != exclude;
	}

	public Long GetObjectId() {
		Object id = fields.get("id");
		return id == null || "".equals(id) ? null : id instanceof Number ? ((Number) id).longValue()
				: Long.valueOf(id.toString());
	}

	public String GetObjectType() {
		return type;
	}

	/** A field as text, null when unset or empty in the row. */
	public String Get(String field) {
		Object v = fields.get(field);
		return v == null || v instanceof byte[] ? null : RowList.text(v);
	}

	public byte[] GetBinary(String field) {
		Object v = fields.get(field);
		return v instanceof byte[] ? (byte[]) v : null;
	}

	public void Set(String field, String value) {
		fields.put(field, value);
	}

	public void Set(String field, byte[] value) {
		fields.put(field, value);
	}

	public void Set(String field, Long value) {
		fields.put(field, value);
	}

	public void Set(String field, long value) {
		fields.put(field, value);
	}

	public AssetType getAssetType(ICS ics) {
		return AssetType.Load(ics, type);
	}

	/** The names of the sites the asset is in: of every site when it is in site "0". */
	public String[] getSiteNames(ICS ics) {
		List<String> names = new ArrayList<String>();
		try {
			RowList all = Database.query("SELECT id, name FROM Publication ORDER BY id");
			for (int i = 0; i < all.numRows(); i++)
				if (sites.contains("0") || sites.contains(RowList.text(all.getCell(0, i))))
					names.add(RowList.text(all.getCell(1, i)));
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
		}
		return names.toArray(new String[names.size()]);
	}

	public boolean isSharedAnySite(ICS ics) {
		return sites.contains("0");
	}

	public void AddSite(ICS ics, String siteId) {
		if (!sites.contains(siteId))
			sites.add(siteId);
	}

	public void RemoveSite(ICS ics, String siteId) {
		sites.remove(siteId);
	}

	public IAssetAssociation[] GetAssetAssociations() {
		return associations.toArray(new IAssetAssociation[associations.size()]);
	}

	public void clearChildren(ICS ics, String assocName) {
		associations.removeIf(a -> a.code.equals(assocName));
	}

	public void addChild(ICS ics, String childType, long childId, String assocName, int rank) {
		associations.add(new Association(assocName, childType, childId, rank));
	}

	/**
	 * Inserts or updates the row (a new asset gets its id, created and updated stamps here), then
	 * rewrites its sites and children. errno and the result are negative on failure.
	 */
	public int Save(ICS ics) {
		try {
			Long id = GetObjectId();
			if (id == null)
				fields.put("id", id = Database.nextId());
			Timestamp now = new Timestamp(System.currentTimeMillis());
			String user = ((Context) ics).getUserName();
			if (!stored) {
				fields.putIfAbsent("createddate", now);
				fields.putIfAbsent("createdby", user);
				fields.putIfAbsent("status", "PL");
			}
			fields.put("updateddate", now);
			fields.put("updatedby", user);
			write(type, "id");
			Database.update("DELETE FROM AssetPublication WHERE assetid=?", id);
			for (String s : sites)
				Database.update("INSERT INTO AssetPublication (id, pubid, assetid, assettype) VALUES (?,?,?,?)",
						Database.nextId(), Long.valueOf(s), id, type);
			Database.update("DELETE FROM AssetAssociations WHERE ownerid=?", id);
			for (Association a : associations)
				Database.update("INSERT INTO AssetAssociations (ownertype, ownerid, assocname, childtype, childid, nrank)"
						+ " VALUES (?,?,?,?,?,?)", type, id, a.code, a.childType, a.childId, a.rank);
			if (tags != null)
				AssetParts.saveTags(type, id, tags);
			if (ratings != null)
				AssetParts.saveRatings(type, id, ratings.getRatings());
			if (webReferences != null)
				AssetParts.saveWebReferences(type, id, webReferences);
			if (dimensions != null)
				AssetParts.saveDimensions(type, id, dimensions);
			if (dimensionParents != null)
				AssetParts.saveParents(type, id, dimensionParents);
			saveParts(ics);
			ics.ClearErrno();
			return 0;
		} catch (SQLException | NumberFormatException e) {
			return fail(ics, Context.ERR_FAILED, "saving " + type + ": " + e.getMessage());
		}
	}

	/** Marks the asset deleted (status VO). */
	public int Void(ICS ics) {
		fields.put("status", "VO");
		return Save(ics);
	}

	/** Records the asset as its next revision and releases it (unless keep): -10012 when it is not checked out. */
	public int CheckIn(ICS ics, String comment, boolean keep) {
		try {
			return Revisions.checkIn(ics, this, comment, keep);
		} catch (SQLException | IOException e) {
			return fail(ics, Context.ERR_FAILED, e.getMessage());
		}
	}

	/** Releases the asset without a revision: -10012 when it is not checked out. */
	public int UndoCheckOut(ICS ics, boolean keep) {
		try {
			return Revisions.undoCheckOut(ics, this);
		} catch (SQLException e) {
			return fail(ics, Context.ERR_FAILED, e.getMessage());
		}
	}

	/** The fields, live (for the revisions). */
	Map<String, Object> fields() {
		return fields;
	}

	/** Takes the fields of a stored version of the asset. */
	void restore(Map<String, Object> stored) {
		fields.putAll(stored);
		this.stored = true;
	}

	/** The type's attribute definitions: the special ones, then those of its table and descriptor (see TypeTables). */
	public List<AttributeDef> getAttributeDefs(ICS ics) {
		try {
			List<AttributeDef> defs = new ArrayList<AttributeDef>(TypeTables.specialDefs());
			defs.addAll(TypeTables.attributeDefs(type));
			return defs;
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return new ArrayList<AttributeDef>();
		}
	}

	public List<AssetAssociationDef> getAssetAssociationDefs(ICS ics, String subtype) throws AssetException {
		return getAssetAssociationDefs(ics, type, subtype);
	}

	public String getSubtype(ICS ics) {
		return Get("subtype");
	}

	/** The parts beside the row: a read failure leaves them empty, with errno set. */
	private interface Part<T> {
		T read(long id) throws SQLException;
	}

	private <T> T part(Part<T> part, T none) {
		Long id = GetObjectId();
		try {
			return id == null || !stored ? none : part.read(id);
		} catch (SQLException e) {
			fail(ics, Context.ERR_FAILED, e.getMessage());
			return none;
		}
	}

	public AssetRatingValues getRatings() {
		if (ratings == null)
			ratings = part(id -> AssetParts.ratings(type, id), new AssetRatingValues());
		return ratings;
	}

	public void setRatings(List<AssetRatingValues.AssetRating> ratings) {
		this.ratings = new AssetRatingValues();
		this.ratings.getRatings().addAll(ratings);
	}

	/** The values of the asset's tags. */
	public List<String> getTags() {
		if (tags == null)
			tags = part(id -> AssetParts.tags(type, id), new ArrayList<String>());
		return tags;
	}

	/** The tags the asset is to have; a value may join several with ",". */
	public void setTags(List<String> tags) {
		this.tags = new ArrayList<String>(tags);
	}

	/** The web references, live: one added here is saved with the asset. */
	public List<WebReferencesBean> getWebReferences() {
		if (webReferences == null)
			webReferences = part(id -> AssetParts.webReferences(type, id), new ArrayList<WebReferencesBean>());
		return webReferences;
	}

	public void setWebReferences(List<WebReferencesBean> refs) {
		webReferences = new ArrayList<WebReferencesBean>(refs);
	}

	public AssetId getId() {
		Long id = GetObjectId();
		return id == null ? null : new AssetIdImpl(type, id);
	}

	public void setId(AssetId id) {
		type = id.getType();
		fields.put("id", id.getId());
	}

	/** The Dimension assets of the asset. */
	public Collection<Dimension> getDimensions() {
		if (dimensions == null) {
			dimensions = new ArrayList<Dimension>();
			for (long d : part(id -> AssetParts.dimensionIds(type, id), new ArrayList<Long>())) {
				Asset dimension = load(ics, "Dimension", d);
				if (dimension instanceof Dimension)
					dimensions.add((Dimension) dimension);
			}
		}
		return dimensions;
	}

	public void addDimension(Dimension dimension) {
		getDimensions().add(dimension);
	}

	public void removeDimension(Dimension dimension) {
		getDimensions().removeIf(d -> d.getId().equals(dimension.getId()));
	}

	/** Replaces the dimensions; the ones the asset had. */
	public Collection<Dimension> setDimensions(Collection<Dimension> dimensions) {
		Collection<Dimension> old = getDimensions();
		this.dimensions = new ArrayList<Dimension>(dimensions);
		return old;
	}

	public void setDimensionableAssetParents(Collection<DimensionParentRelationship> parents) {
		dimensionParents = new ArrayList<DimensionParentRelationship>(parents);
	}

	public Collection<DimensionParentRelationship> getDimensionableAssetParents() {
		if (dimensionParents == null)
			dimensionParents = part(id -> AssetParts.parents(type, id), new ArrayList<DimensionParentRelationship>());
		return dimensionParents;
	}
}
