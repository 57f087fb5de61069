/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IAsset: an asset: its fields by name, sites,
 * child associations and the saving of its row.
 */
package com.openmarket.xcelerate.interfaces;

import java.util.List;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.framework.interfaces.IAbstractBase;
import com.openmarket.xcelerate.asset.AssetType;
import com.ralbevex.assetapi.def.AssetAssociationDef;
import com.ralbevex.assetapi.def.AttributeDef;

import COM.FutureTense.Interfaces.ICS;

public interface IAsset extends IAbstractBase {
	void Set(String field, String value);

	void Set(String field, byte[] value);

	void Set(String field, Long value);

	void Set(String field, long value);

	byte[] GetBinary(String field);

	AssetType getAssetType(ICS ics);

	String[] getSiteNames(ICS ics);

	boolean isSharedAnySite(ICS ics);

	void AddSite(ICS ics, String siteId);

	void RemoveSite(ICS ics, String siteId);

	IAssetAssociation[] GetAssetAssociations();

	void clearChildren(ICS ics, String assocName);

	void addChild(ICS ics, String childType, long childId, String assocName, int rank);

	int Save(ICS ics);

	int Void(ICS ics);

	int CheckIn(ICS ics, String comment, boolean keep);

	int UndoCheckOut(ICS ics, boolean keep);

	List<AttributeDef> getAttributeDefs(ICS ics);

	List<AssetAssociationDef> getAssetAssociationDefs(ICS ics, String subtype) throws AssetException;

	String getSubtype(ICS ics);
}
