/*
 * Part of the host stand-in (an unnamed host class): a flex filter asset and its named arguments
 * (rows of FlexArgs, see FlexFamily).
 */
package com.openmarket.gator.flexfilters;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.openmarket.assetframework.complexasset.ComplexAsset;
import com.openmarket.basic.listobject.ListList;
import com.openmarket.gator.common.FlexFamily;
import com.openmarket.gator.interfaces.IFlexFilterInstance;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class FlexFilterInstance extends ComplexAsset implements IFlexFilterInstance {
	private Map<String, String> arguments = new LinkedHashMap<String, String>();

	@Override
	protected void loadParts(ICS ics) throws SQLException {
		arguments = FlexFamily.arguments(GetObjectId());
	}

	@Override
	protected void saveParts(ICS ics) throws SQLException {
		FlexFamily.saveArguments(GetObjectId(), arguments);
	}

	/** Rows name, value. */
	public IList getArguments() {
		ListList l = new ListList("name", "value");
		for (Map.Entry<String, String> a : arguments.entrySet())
			l.addRow(a.getKey(), a.getValue());
		return l;
	}

	/** Replaces the arguments with the rows name, value. */
	public void setArguments(IList rows) throws NoSuchFieldException {
		arguments = new LinkedHashMap<String, String>();
		for (int i = 1; rows != null && i <= rows.numRows(); i++) {
			rows.moveTo(i);
			arguments.put(rows.getValue("name"), rows.getValue("value"));
		}
	}
}
