/*
 * Stand-in for the host class com.openmarket.assetmaker.asset.AssetMaker: parses asset type
 * descriptors.
 */
package com.openmarket.assetmaker.asset;

import com.ms.xml.om.Document;

import COM.FutureTense.Interfaces.FTValList;

public class AssetMaker {
	/**
	 * The parsed descriptor, whose root must be ASSET; null on an error, with assetmakererrno and
	 * assetmakererrnomessage in errors.
	 */
	public Document parseDocument(String xml, FTValList errors, boolean b) {
		String message;
		try {
			Document d = new Document(xml);
			if ("ASSET".equalsIgnoreCase(d.getRoot().getTagName()))
				return d;
			message = "the root element is " + d.getRoot().getTagName() + ", not ASSET";
		} catch (Exception e) {
			message = String.valueOf(e.getMessage());
		}
		errors.setValString("assetmakererrno", "-1");
		errors.setValString("assetmakererrnomessage", message);
		return null;
	}
}
