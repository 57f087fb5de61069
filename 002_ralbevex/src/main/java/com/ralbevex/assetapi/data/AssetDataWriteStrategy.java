package com.ralbevex.assetapi.data;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.List;

/**
 * The strategy for writing/updating asset data to database.
 */
public interface AssetDataWriteStrategy {

	/**
	 * AssetDataManagerImpl passes NEW from insert and UPDATE from update. Deletion goes through
	 * delete() instead.
	 */
	public enum AssetActionType{
		NEW,UPDATE,DELETE
	}
	/**
	 * insert/write the list of AssetDatas to database.
	 * @param data a list of AssetDatas to be saved into database
	 * @param actionType whether the list is created, updated or deleted
	 */
	public void write(List<AssetData> data, AssetActionType actionType) throws AssetAccessException;

	/**
	 * insert/write the list of AssetDatas to database.
	 * The keepCheckedOut parameter tells whether the assets stay checked out
	 * after the write has been completed.
	 * @param data a list of AssetDatas to be saved into database
	 * @param actionType whether the list is created, updated or deleted
	 */	
	public void write(List<AssetData> data, AssetActionType actionType, boolean keepCheckedOut) throws AssetAccessException;
	
	/**
	 * Deletes the given assets.
	 * @param ids list of assets to delete
	 * @throws AssetAccessException
	 */
	public void delete(List<AssetId> ids) throws AssetAccessException;
		
	/**
	 * Populates the asset instance from the Asset Data.
	 */
	void populateInstance(IAsset theAsset,AssetData data) throws AssetAccessException;
	
	void populateInstance(IAsset theAsset,AssetData data, boolean filterNoSetAttributes, boolean verifyReferences)  throws AssetAccessException;
}
