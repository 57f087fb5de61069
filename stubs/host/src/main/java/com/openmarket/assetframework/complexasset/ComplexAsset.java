/*
 * Stand-in for the host class com.openmarket.assetframework.complexasset.ComplexAsset: an asset of
 * a complex type (its type's logic is this class's name).
 */
package com.openmarket.assetframework.complexasset;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.AssetList;
import com.openmarket.xcelerate.interfaces.IReplicate;

import COM.FutureTense.Interfaces.ICS;

public class ComplexAsset extends Asset {
	/** A plain field of the asset. */
	public String get(String field) {
		return Get(field);
	}

	public void set(String field, String value) {
		Set(field, value);
	}

	/** The id the replication copied the asset to, or its own id when it was not copied. */
	public static String mapAssetID(String type, String id, IReplicate replicate) throws AssetException {
		String target = replicate.getTargetId(type, id);
		return target == null ? id : target;
	}

	/** Fails unless the referenced asset is in the site the replication shares to (or in every site). */
	public static void checkAssetRef(ICS ics, String type, String id, IReplicate replicate) throws AssetException {
		Sites(ics, type, id, "sites", replicate.getTargetSite());
		if (ics.GetErrno() != 0)
			throw new AssetException(type + ":" + id + " is not in site " + replicate.getTargetSite());
	}

	/** Adds the asset to the publishing dependencies. */
	public static void addToDepList(ICS ics, AssetList list, String type, String id) throws AssetException {
		list.add(new AssetIdImpl(type, Long.parseLong(id)));
	}
}
