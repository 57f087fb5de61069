package com.ralbevex.assetapi.data;

/**
 * Represents the data associated to tagging Assets which corresponds to 
 * Tags.Tag AssetType definition.
 */
public interface Tag {

	public void setName(String name);

	public void setType(String type);

	public void setValue(String value);

	public void setAsset(AssetId asset);

	/**
	 * The spelling Upddateddate is part of the contract, so renaming it breaks implementations.
	 * The value is a String, not a Date.
	 */
	public void setUpddateddate(String updateddate);

	public void setStatus(String status);

	public String getName();

	public String getType();

	public String getValue();

	public AssetId getAsset();

	public String getUpddateddate();

	public String getStatus();

}
