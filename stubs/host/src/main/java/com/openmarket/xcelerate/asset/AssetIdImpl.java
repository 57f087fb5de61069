/*
 * Stand-in for the host class com.openmarket.xcelerate.asset.AssetIdImpl: an immutable asset id,
 * equal by type and id, written as type:id.
 */
package com.openmarket.xcelerate.asset;

import com.ralbevex.assetapi.data.AssetId;

public class AssetIdImpl implements AssetId {
	private final String type;
	private final long id;

	public AssetIdImpl(String type, long id) {
		this.type = type;
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public long getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AssetId && ((AssetId) o).getId() == id && String.valueOf(type).equals(((AssetId) o).getType());
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id) * 31 + (type == null ? 0 : type.hashCode());
	}

	@Override
	public String toString() {
		return type + ":" + id;
	}
}
