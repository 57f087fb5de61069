/*
 * Stand-in for the host class com.openmarket.xcelerate.association.AssocNamedManager: the store of
 * named association definitions (tables AssocNamed and AssocNamed_Subtypes).
 */
package com.openmarket.xcelerate.association;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ms.xml.om.Document;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.asset.AssetType;
import com.openmarket.xcelerate.util.TableRow;
import com.ralbevex.assetapi.def.AssetAssociationDef;

import COM.FutureTense.CS.Context;
import COM.FutureTense.CS.Database;
import COM.FutureTense.CS.RowList;
import COM.FutureTense.Interfaces.ICS;

public class AssocNamedManager {
	private final ICS ics;

	public AssocNamedManager(ICS ics) {
		this.ics = ics;
	}

	/** Saves the definition, replacing one of the same name on its type; errno -101 for an unknown type. */
	public void save(AssocNamed assoc) throws AssetException {
		if (AssetType.Load(ics, assoc.type) == null) {
			TableRow.fail(ics, Context.ERR_NO_ROWS, "no asset type " + assoc.type);
			return;
		}
		try {
			Database.update("DELETE FROM AssocNamed_Subtypes WHERE ownerid IN"
					+ " (SELECT id FROM AssocNamed WHERE assettype=? AND name=?)", assoc.type, assoc.name);
			Database.update("DELETE FROM AssocNamed WHERE assettype=? AND name=?", assoc.type, assoc.name);
			long id = Database.nextId();
			Database.update("INSERT INTO AssocNamed (id, assettype, name, description, childassettype, deptype, multivalued)"
					+ " VALUES (?,?,?,?,?,?,?)", id, assoc.type, assoc.name, assoc.description, assoc.childType,
					assoc.depType, assoc.multivalued);
			for (String s : assoc.subtypes)
				Database.update("INSERT INTO AssocNamed_Subtypes (ownerid, subtype) VALUES (?,?)", id, s);
			ics.ClearErrno();
		} catch (SQLException e) {
			throw new AssetException(e);
		}
	}

	/**
	 * The association definitions of a type that apply to the subtype (all of them for no subtype;
	 * one with no subtypes or "*" applies to every subtype), by name; first the unnamed one ("-",
	 * any child) when the type's descriptor allows unnamed associations.
	 */
	public static List<AssetAssociationDef> definitions(String type, String subtype) throws SQLException {
		List<AssetAssociationDef> defs = new ArrayList<AssetAssociationDef>();
		RowList t = Database.query("SELECT urldescriptor FROM AssetType WHERE assettype=?", type);
		String descriptor = t.hasData() ? RowList.text(t.getCell(0, 0)) : "";
		try {
			if (!descriptor.isEmpty()
					&& "yes".equalsIgnoreCase((String) new Document(descriptor).getRoot().getAttribute("UNNAMEDASSOCIATIONS"))) {
				AssocNamed a = named(type, AssetAssociationDef.UnnamedAssociationName, "*");
				a.multivalued = "T";
				defs.add(a);
			}
		} catch (Exception e) {
			// a descriptor that does not parse allows no unnamed associations
		}
		RowList r = Database.query("SELECT id, name, description, childassettype, deptype, multivalued FROM AssocNamed"
				+ " WHERE assettype=? ORDER BY name", type);
		for (int i = 0; i < r.numRows(); i++) {
			AssocNamed a = named(type, RowList.text(r.getCell(1, i)), RowList.text(r.getCell(3, i)));
			a.description = RowList.text(r.getCell(2, i));
			a.depType = RowList.text(r.getCell(4, i));
			a.multivalued = RowList.text(r.getCell(5, i));
			RowList s = Database.query("SELECT subtype FROM AssocNamed_Subtypes WHERE ownerid=?", r.getCell(0, i));
			for (int j = 0; j < s.numRows(); j++)
				a.subtypes.add(RowList.text(s.getCell(0, j)));
			if (subtype == null || subtype.isEmpty() || a.subtypes.isEmpty() || a.subtypes.contains("*")
					|| a.subtypes.contains(subtype))
				defs.add(a);
		}
		return defs;
	}

	private static AssocNamed named(String type, String name, String childType) throws SQLException {
		AssocNamed a = new AssocNamed();
		a.type = type;
		a.name = name;
		a.childType = childType;
		if ("*".equals(childType)) {
			a.legal = new ArrayList<String>();
			RowList c = Database.query("SELECT assettype FROM AssetType WHERE canbechild='T' ORDER BY assettype");
			for (int i = 0; i < c.numRows(); i++)
				a.legal.add(RowList.text(c.getCell(0, i)));
		}
		return a;
	}
}
