/*
 * A mutable site record holding its name, description, id, asset types, its users with their
 * roles, and its publishing and preview settings.
 */
package com.ralbevex.assetapi.site;

import com.ralbevex.assetapi.data.AssetId;

import java.util.List;

public interface Site {

	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	Long getId();

	void setId(Long value);

	List<String> getAssetTypes();

	void setAssetTypes(List<String> value);

	/**
	 * Has no setter; roles are set per user name through setUserRoles.
	 */
	List<String> getUsers();

	List<String> getUserRoles(String userName);

	void setUserRoles(String userName,List<String> roles);
	
	String getPubroot();
	
	void setPubroot(String value);

	String getCSPreview();

	void setCSPreview(String value);

	String getCSPrefix();

	void setCSPrefix(String value);

	AssetId getCSPreviewAsset();
	
	void setCSPreviewAsset(AssetId value);
}
