/*
 * Error kinds that the asset and site access exceptions can carry.
 */
package com.ralbevex.assetapi.common;

public enum AssetExceptionEnum {
    
	ASSETNOTEXIST("AssetNotExist"),
	NOPERMISSION("NoPermission"),
	TYPENOTEXIST("TYPENOTEXIST"),
	NOTEXIST("NotEXist"),
	FATALERROR("FatalError");

	private final String myName;
	AssetExceptionEnum(String name)
	{
		myName = name;
	}
	
	/**
	 * Returns the stored label rather than name(), so ASSETNOTEXIST prints as AssetNotExist.
	 */
	@Override
	public String toString ()
	{
		return myName;
	}
}
