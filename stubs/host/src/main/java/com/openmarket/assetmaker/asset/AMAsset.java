/*
 * Stand-in for the host class com.openmarket.assetmaker.asset.AMAsset: asset types made from a
 * descriptor (its name is their logic). The descriptor, kept in the type's row (urldescriptor),
 * declares the type's properties: PROPERTY elements with NAME, DESCRIPTION, a STORAGE (TYPE,
 * LENGTH) and an INPUTFORM (TYPE, REQUIRED), as AssetUtil.getDescriptorXML writes them.
 */
package com.openmarket.assetmaker.asset;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.util.Attribute;
import com.openmarket.xcelerate.asset.AssetType;
import com.openmarket.xcelerate.asset.AttributeDefImpl;
import com.openmarket.xcelerate.util.TableRow;
import com.openmarket.xcelerate.util.TypeTables;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeTypeEnum;

import COM.FutureTense.CS.Context;
import COM.FutureTense.CS.Database;
import COM.FutureTense.Interfaces.ICS;

public class AMAsset {
	private static final String PROPERTY_VARS = "assetmaker/property/";

	/** The descriptor of a type made from one, or null. */
	public static String LoadDescriptorFile(ICS ics, String type) {
		AssetType t = AssetType.Load(ics, type);
		String descriptor = t == null ? null : t.Get("urldescriptor");
		return descriptor == null || descriptor.isEmpty() ? null : descriptor;
	}

	/**
	 * The names of the descriptor's properties, comma separated. For each it sets the variables
	 * assetmaker/property/<name>/description and, for each section named (storage, inputform),
	 * assetmaker/property/<name>/<section>/<attribute> (lower case) to that element's attributes;
	 * those an earlier descriptor left are removed first. Null (errno set) for a bad descriptor.
	 */
	public static String GenPropertyList(ICS ics, String descriptor, String sections) {
		Element root;
		try {
			root = new Document(descriptor).getRoot();
		} catch (Exception e) {
			TableRow.fail(ics, Context.ERR_FAILED, "bad descriptor: " + e.getMessage());
			return null;
		}
		for (String var : Collections.list(ics.GetVars()))
			if (var.startsWith(PROPERTY_VARS))
				ics.RemoveVar(var);
		List<String> names = new ArrayList<String>();
		for (Element props : children(root, "PROPERTIES"))
			for (Element p : children(props, "PROPERTY")) {
				String prefix = PROPERTY_VARS + value(p, "NAME") + "/";
				names.add(value(p, "NAME"));
				ics.SetVar(prefix + "description", value(p, "DESCRIPTION"));
				for (String section : sections.toLowerCase().split(","))
					for (Element e : children(p, section.trim()))
						for (Attribute a : Collections.list(e.getAttributes()))
							ics.SetVar(prefix + section.trim() + "/" + a.getName().getName().toLowerCase(),
									String.valueOf(a.getValue()));
			}
		return String.join(",", names);
	}

	/**
	 * Installs a type whose row, with its descriptor, is saved: its table (the standard columns,
	 * then a column per property; an upload property also gets <name>_file and <name>_folder),
	 * recorded with its upload folder and ACLs, and its flags. Negative on failure.
	 */
	public static int Install(ICS ics, Vector<String> list, String defdir, String acl, boolean b, String type) {
		AssetType t = AssetType.Load(ics, type);
		if (t == null)
			return TableRow.fail(ics, Context.ERR_NO_ROWS, "no asset type " + type);
		List<String> cols = TypeTables.columns();
		try {
			for (AttributeDef p : attributeDefs(t.Get("urldescriptor"))) {
				String name = p.getName();
				if (cols.stream().anyMatch(c -> c.toLowerCase().startsWith(name.toLowerCase() + " ")))
					continue;
				cols.add(name + " " + column(p));
				if (p.getType() == AttributeTypeEnum.BLOB || p.getType() == AttributeTypeEnum.URL)
					Collections.addAll(cols, name + "_file VARCHAR(255)", name + "_folder VARCHAR(255)");
			}
		} catch (IllegalArgumentException e) {
			return TableRow.fail(ics, Context.ERR_FAILED, "descriptor of " + type + ": " + e.getMessage());
		}
		int errno = TypeTables.create(ics, type, cols, defdir, acl);
		if (errno < 0)
			return errno;
		try {
			Database.update("INSERT INTO AssetTypeProperties (assettype, coretype, subtypes, uniquename, preview)"
					+ " VALUES (?,'F','T','F','T')", type);
		} catch (SQLException e) {
			return TableRow.fail(ics, Context.ERR_FAILED, e.getMessage());
		}
		return 0;
	}

	/** The properties a descriptor declares, as attribute definitions; throws for a bad descriptor. */
	public static List<AttributeDef> attributeDefs(String descriptor) {
		Element root;
		try {
			root = new Document(descriptor).getRoot();
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		List<AttributeDef> defs = new ArrayList<AttributeDef>();
		for (Element props : children(root, "PROPERTIES"))
			for (Element p : children(props, "PROPERTY")) {
				Element storage = first(p, "STORAGE"), form = first(p, "INPUTFORM");
				AttributeDefImpl d = new AttributeDefImpl((String) p.getAttribute("NAME"),
						(String) p.getAttribute("DESCRIPTION"), typeOf(value(storage, "TYPE"), value(form, "TYPE")),
						"YES".equalsIgnoreCase(value(form, "REQUIRED")));
				String length = value(storage, "LENGTH");
				d.getProperties().setSize(length.matches("\\d+") ? Integer.parseInt(length) : 0);
				defs.add(d);
			}
		return defs;
	}

	private static AttributeTypeEnum typeOf(String storage, String form) {
		switch (storage.toUpperCase()) {
		case "BINARY":
			return AttributeTypeEnum.BLOB;
		case "LONGVARCHAR":
			return AttributeTypeEnum.LARGE_TEXT;
		case "INTEGER":
			return AttributeTypeEnum.INT;
		case "BIGINT":
			return AttributeTypeEnum.LONG;
		case "FLOAT":
			return AttributeTypeEnum.FLOAT;
		case "DECIMAL":
			return AttributeTypeEnum.MONEY;
		case "DATE":
			return AttributeTypeEnum.DATE;
		default:
			return "UPLOAD".equalsIgnoreCase(form) ? AttributeTypeEnum.URL : AttributeTypeEnum.STRING;
		}
	}

	private static String column(AttributeDef p) {
		switch (p.getType()) {
		case BLOB:
		case URL:
			return "BLOB";
		case LARGE_TEXT:
			return "CLOB";
		case INT:
			return "INTEGER";
		case LONG:
			return "BIGINT";
		case FLOAT:
			return "DOUBLE";
		case MONEY:
			return "DECIMAL(19,2)";
		case DATE:
			return "TIMESTAMP";
		default:
			return "VARCHAR(" + (p.getProperties().getSize() > 0 ? p.getProperties().getSize() : 255) + ")";
		}
	}

	private static List<Element> children(Element e, String tag) {
		List<Element> l = new ArrayList<Element>();
		for (Element c : Collections.list(e.getChildren()))
			if (c.getTagName().equalsIgnoreCase(tag))
				l.add(c);
		return l;
	}

	private static Element first(Element e, String tag) {
		List<Element> l = children(e, tag);
		return l.isEmpty() ? null : l.get(0);
	}

	private static String value(Element e, String attr) {
		Object v = e == null ? null : e.getAttribute(attr);
		return v == null ? "" : v.toString();
	}
}
