/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.CSElementInstance: a CSElement asset
 * with its element (ElementCatalog) and structured values, loaded and saved with the asset.
 */
package com.openmarket.xcelerate.asset;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import com.openmarket.xcelerate.common.ArgStruct;
import com.openmarket.xcelerate.common.CompositionValues;
import com.openmarket.xcelerate.common.ElementCatalogEntry;
import com.openmarket.xcelerate.common.MapValues;
import com.openmarket.xcelerate.interfaces.IElementCatalogEntry;
import com.ralbevex.assetapi.def.AttributeDef;

import COM.FutureTense.Interfaces.ICS;

public class CSElementInstance extends Asset {
	private IElementCatalogEntry elementEntry = new ElementCatalogEntry();
	private ArgStruct args = new ArgStruct();
	private MapValues mapValues = new MapValues();
	private CompositionValues compValues = new CompositionValues();

	@Override
	public List<AttributeDef> getAttributeDefs(ICS ics) {
		List<AttributeDef> defs = super.getAttributeDefs(ics);
		defs.addAll(SpecialAttributeDefs.csElement());
		return defs;
	}

	public IElementCatalogEntry getElementEntry() {
		return elementEntry;
	}

	public void setElementEntry(IElementCatalogEntry entry) {
		elementEntry = entry;
	}

	public ArgStruct getArgs() {
		return args;
	}

	public void setArgs(ArgStruct args) {
		this.args = args;
	}

	public MapValues getMapValues() {
		return mapValues;
	}

	public void setMapValues(MapValues values) {
		mapValues = values;
	}

	public CompositionValues getCompValues() {
		return compValues;
	}

	public void setCompValues(CompositionValues values) {
		compValues = values;
	}

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		long id = GetObjectId();
		List<ElementCatalogEntry> entries = ElementCatalogEntry.load(id);
		if (!entries.isEmpty())
			elementEntry = entries.get(0);
		args = ArgStruct.load(id);
		mapValues = MapValues.load(id);
		compValues = CompositionValues.load(id);
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		long id = GetObjectId();
		ElementCatalogEntry.save(id, Collections.singletonList(elementEntry));
		args.save(id);
		mapValues.save(id);
		compValues.save(id);
	}
}
