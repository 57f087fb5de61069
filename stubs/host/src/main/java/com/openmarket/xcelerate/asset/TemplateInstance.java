/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.TemplateInstance: a Template asset
 * with its elements (ElementCatalog) and pages (SiteCatalog), the subtypes it applies to
 * (Template_Subtypes) and its structured values, loaded and saved with the asset.
 */
package com.openmarket.xcelerate.asset;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.openmarket.xcelerate.common.ArgStruct;
import com.openmarket.xcelerate.common.CalledValues;
import com.openmarket.xcelerate.common.CompositionValues;
import com.openmarket.xcelerate.common.ElementCatalogEntry;
import com.openmarket.xcelerate.common.MapValues;
import com.openmarket.xcelerate.common.SiteCatalogEntry;
import com.openmarket.xcelerate.common.SubtypeList;
import com.openmarket.xcelerate.common.ThumbnailValues;
import com.openmarket.xcelerate.interfaces.IElementCatalogEntry;
import com.openmarket.xcelerate.interfaces.ISiteCatalogEntry;
import com.openmarket.xcelerate.interfaces.ISubtypeList;
import com.ralbevex.assetapi.def.AttributeDef;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class TemplateInstance extends Asset {
	private ISubtypeList subtypes = new SubtypeList();
	private List<SiteCatalogEntry> siteEntries = new ArrayList<SiteCatalogEntry>();
	/** Pages given by setSiteEntry, put in place with the next elements. */
	private final List<SiteCatalogEntry> newSiteEntries = new ArrayList<SiteCatalogEntry>();
	private IElementCatalogEntry[] elementEntries = new IElementCatalogEntry[0];
	private MapValues mapValues = new MapValues();
	private ThumbnailValues thumbnailValues = new ThumbnailValues();
	private CalledValues calledValues = new CalledValues();
	private CompositionValues compValues = new CompositionValues();
	private ArgStruct args = new ArgStruct();

	/** Whether the pages of a template of that type (ttype) are pagelets only: setting template.pageletonly. */
	public static boolean computePageletOnly(String ttype) {
		String types = Database.setting("template.pageletonly");
		return types != null && Arrays.asList(types.split(",")).contains(ttype);
	}

	@Override
	public List<AttributeDef> getAttributeDefs(ICS ics) {
		List<AttributeDef> defs = super.getAttributeDefs(ics);
		defs.addAll(SpecialAttributeDefs.template());
		return defs;
	}

	public ISubtypeList getSubtypes() {
		return subtypes;
	}

	public void setSubtypes(ISubtypeList subtypes) {
		this.subtypes = subtypes;
	}

	public ISiteCatalogEntry[] getSiteEntries() {
		return siteEntries.toArray(new ISiteCatalogEntry[siteEntries.size()]);
	}

	/** Adds a page; the pages added since the last setElementEntries replace the template's pages then. */
	public void setSiteEntry(SiteCatalogEntry entry) {
		newSiteEntries.add(entry);
	}

	public IElementCatalogEntry[] getElementEntries() {
		return elementEntries;
	}

	public void setElementEntries(IElementCatalogEntry[] entries) {
		elementEntries = entries;
		siteEntries = new ArrayList<SiteCatalogEntry>(newSiteEntries);
		newSiteEntries.clear();
	}

	public MapValues getMapValues() {
		return mapValues;
	}

	public void setMapValues(MapValues values) {
		mapValues = values;
	}

	public ThumbnailValues getThumbnailValues() {
		return thumbnailValues;
	}

	public void setThumbnailValues(ThumbnailValues values) {
		thumbnailValues = values;
	}

	public CalledValues getCalledValues() {
		return calledValues;
	}

	public void setCalledValues(CalledValues values) {
		calledValues = values;
	}

	public CompositionValues getCompValues() {
		return compValues;
	}

	public void setCompValues(CompositionValues values) {
		compValues = values;
	}

	public ArgStruct getArgs() {
		return args;
	}

	public void setArgs(ArgStruct args) {
		this.args = args;
	}

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		long id = GetObjectId();
		RowList r = Database.query("SELECT subtype FROM Template_Subtypes WHERE ownerid=? ORDER BY subtype", id);
		for (int i = 0; i < r.numRows(); i++)
			subtypes.addType(RowList.text(r.getCell(0, i)));
		siteEntries = SiteCatalogEntry.load(id);
		elementEntries = ElementCatalogEntry.load(id).toArray(new IElementCatalogEntry[0]);
		mapValues = MapValues.load(id);
		thumbnailValues = ThumbnailValues.load(id);
		calledValues = CalledValues.load(id);
		compValues = CompositionValues.load(id);
		args = ArgStruct.load(id);
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		long id = GetObjectId();
		Database.update("DELETE FROM Template_Subtypes WHERE ownerid=?", id);
		for (String s : subtypes.getAllSubtypes())
			Database.update("INSERT INTO Template_Subtypes (ownerid, subtype) VALUES (?,?)", id, s);
		SiteCatalogEntry.save(id, siteEntries);
		ElementCatalogEntry.save(id, Arrays.asList(elementEntries));
		mapValues.save(id);
		thumbnailValues.save(id);
		calledValues.save(id);
		compValues.save(id);
		args.save(id);
	}
}
