/*
 * A mutable holder for one tag row. TagManagerImpl fills it through the six-argument constructor
 * when it reads or inserts tags, while the no-argument constructor and the setters let a tag be
 * built field by field before it is passed to saveTags. The updated date is kept as the string the
 * table holds, and nothing is validated here.
 */
package com.ralbevex.phoenix.tagging;

import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.Tag;

/** A tag as TagManagerImpl reads and saves it: one row of the Tags table. */
public class TagImpl implements Tag {
	/**
	 * With the no-argument constructor every field starts null.
	 */
	private String _name, _type, _value, _updateddate, _status;
	private AssetId _asset;

	public TagImpl() {
	}

	public TagImpl(String name, String type, String value, AssetId asset, String status, String updateddate) {
		_name = name;
		_type = type;
		_value = value;
		_asset = asset;
		_status = status;
		_updateddate = updateddate;
	}

	public void setName(String name) {
		_name = name;
	}

	public void setType(String type) {
		_type = type;
	}

	public void setValue(String value) {
		_value = value;
	}

	public void setAsset(AssetId asset) {
		_asset = asset;
	}

	public void setUpddateddate(String updateddate) {
		_updateddate = updateddate;
	}

	public void setStatus(String status) {
		_status = status;
	}

	public String getName() {
		return _name;
	}

	public String getType() {
		return _type;
	}

	public String getValue() {
		return _value;
	}

	public AssetId getAsset() {
		return _asset;
	}

	public String getUpddateddate() {
		return _updateddate;
	}

	public String getStatus() {
		return _status;
	}
}
