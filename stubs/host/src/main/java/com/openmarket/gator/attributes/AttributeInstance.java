/*
 * Stand-in for the host class com.openmarket.gator.attributes.AttributeInstance: a flex attribute
 * asset: value type, referenced type and value count (columns of its table, see FlexFamily),
 * the subtypes it takes (FlexAttrSubtypes) and its named arguments (FlexArgs).
 */
package com.openmarket.gator.attributes;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.basic.listobject.ListList;
import com.openmarket.gator.common.FlexFamily;
import com.openmarket.gator.interfaces.IAttributeInstance;
import com.openmarket.xcelerate.common.SubtypeList;
import com.openmarket.xcelerate.interfaces.ISubtypeList;

import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class AttributeInstance extends ComplexAsset implements IAttributeInstance {
	private SubtypeList subtypes = new SubtypeList();
	private Map<String, String> arguments = new LinkedHashMap<String, String>();

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		RowList r = Database.query("SELECT subtype FROM FlexAttrSubtypes WHERE ownerid=? ORDER BY subtype", GetObjectId());
		for (int i = 0; i < r.numRows(); i++)
			subtypes.addType(RowList.text(r.getCell(0, i)));
		arguments = FlexFamily.arguments(GetObjectId());
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		Database.update("DELETE FROM FlexAttrSubtypes WHERE ownerid=?", GetObjectId());
		for (String s : subtypes.getAllSubtypes())
			Database.update("INSERT INTO FlexAttrSubtypes (ownerid, subtype) VALUES (?,?)", GetObjectId(), s);
		FlexFamily.saveArguments(GetObjectId(), arguments);
	}

	/** The code of the value type: 1 string, 2 int, 3 float, 4 money, 5 date, 6 text, 7 url, 8 asset, 9 blob. */
	public int getType() {
		String t = Get("valuetype");
		return FlexFamily.TYPES.indexOf(t == null ? "string" : t) + 1;
	}

	/** The type that asset values refer to. */
	public String getAssetType() {
		return Get("valueassettype");
	}

	/** 0 many values, 1 one value, 2 many in order, 3 one unique value. */
	public int getValueMethod() {
		String c = Get("valuecount");
		return FlexFamily.COUNTS.indexOf(c == null ? "SINGLE" : c);
	}

	public ISubtypeList getSubtypes() {
		return subtypes;
	}

	public void setSubtypes(SubtypeList subtypes) {
		this.subtypes = subtypes;
	}

	public void setArgument(String name, String value) {
		arguments.put(name, value);
	}

	/** The arguments' names, in column value. */
	public IList getArguments() {
		ListList l = new ListList("value");
		for (String name : arguments.keySet())
			l.addRow(name);
		return l;
	}

	public String getArgument(String name) throws NoSuchFieldException {
		if (!arguments.containsKey(name))
			throw new NoSuchFieldException(name);
		return arguments.get(name);
	}
}
