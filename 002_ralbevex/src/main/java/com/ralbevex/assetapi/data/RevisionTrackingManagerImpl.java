/*
 * Checks assets out and in and reads their revision history through the content server's revision
 * tracking. Check-out and check-in first load each asset by id, then run the per-asset operation
 * in list order. Check-out undoes its earlier check-outs when one fails, while check-in tries
 * every asset and reports all failures together. Version reads ask the server for a named history
 * list, parse its version numbers, and load and convert each revision into asset data.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.cs.core.db.PreparedStmt;
import com.ralbevex.cs.core.db.StatementParam;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RevisionTrackingManagerImpl implements RevisionTrackingManager{
	/**
	 * Used for every call, so an instance stays tied to the ICS it was built with.
	 */
	private ICS _ics = null;
	public RevisionTrackingManagerImpl(ICS ics) {
		_ics = ics;
	}

	@Override
	public void checkOut(List<AssetId> ids) throws AssetAccessException {					
		List<IAsset> assets = new ArrayList<IAsset>();
		// Every asset is loaded before any check-out starts, so a load failure happens before any
		// asset is changed.
		for(AssetId id:ids) {
			IAsset instance = (IAsset) Asset.Load(_ics, id.getId(), null, 
					false, id.getType(), Integer.valueOf(2), 1);			
			assets.add(instance);
		}
		_checkOut(_ics, assets);		
	}
	
	private boolean _checkOut(ICS ics, List<IAsset> assetsToSave) throws AssetAccessException{
		boolean ret = true;
		List<IAsset> checkedoutAssets = new ArrayList<IAsset>();		
		for (IAsset asset : assetsToSave) {
			// Assets with no row in their storage table are skipped and not checked out.
			if (_exist(ics, asset.getAssetType(ics).getStorageName(), asset.GetObjectId())) {
				int errno = Asset.callCheckOut(ics, asset.getAssetType(ics).getStorageName(), asset.GetObjectId(), 
						null);		
				// A negative result other than -10014 undoes every asset this call has checked out
				// so far and then throws. -10014 passes without rollback, and only a result of
				// exactly 0 adds the asset to the rollback list.
				if (errno < 0) {
					if (errno != -10014){
						//need to roll back
						for(IAsset checkedout:checkedoutAssets){
							checkedout.UndoCheckOut(ics, true);
						}
						throw new AssetAccessException("Asset checkout failed for asset  "+ 
								asset.getAssetType(ics).getStorageName()+":"+asset.GetObjectId()+
								", with error number "+errno);
					}
				}
				if(errno == 0){
					checkedoutAssets.add(asset);
				}
			}
		}
		return ret;
	}
	

	private static boolean _exist(ICS ics, String sAssetType, Long id) {
		boolean ret = false;
		// The storage name fills the table position of the statement, and the id is bound as its
		// first parameter.
		String query = "select id from "+ sAssetType+" where id=?";
		PreparedStmt ps = new PreparedStmt(query, Arrays.asList(sAssetType));
		ps.setElement(0, sAssetType, "id");
		StatementParam param = ps.newParam();
		param.setLong(0, id);
		
		IList results = ics.SQL(ps, param, true);
		if (null != results && results.hasData()) {
			ret = true;
		}
		return ret;
	}

	@Override
	public void checkIn(List<AssetId> ids) throws AssetAccessException {
		List<IAsset> assets = new ArrayList<IAsset>();
		for(AssetId id:ids) {
			IAsset instance = (IAsset) Asset
			.Load(_ics, id.getId(), null, false, id
					.getType(), Integer.valueOf(2), 1);			
			assets.add(instance);
		}
		// The one-argument check-in uses a fixed message; the two-argument overload otherwise does
		// the same.
		_checkIn(_ics, assets, "Checked in from Asset API");
	}
	
	public void checkIn(List<AssetId> ids, String checkinMsg) throws AssetAccessException {
		List<IAsset> assets = new ArrayList<IAsset>();
		for(AssetId id:ids) {
			IAsset instance = (IAsset) Asset
			.Load(_ics, id.getId(), null, false, id
					.getType(), Integer.valueOf(2), 1);			
			assets.add(instance);
		}
		_checkIn(_ics, assets, checkinMsg);
	}
	 private void _checkIn(ICS ics, List<IAsset> assets, String message) throws AssetAccessException{
		List<AssetId> failed = new ArrayList<AssetId>();
		for(IAsset asset:assets){
			int errno = asset.CheckIn(ics, message, false);			
			if (errno < 0) {
				// A negative result other than -10012 marks the asset as failed but does not stop
				// the loop, so later assets are still checked in. The exception lists every failed
				// id plus the server's errdetail1 variable.
				if (errno != -10012) {
					failed.add(new AssetIdImpl(asset.getAssetType(ics).getStorageName(), asset.GetObjectId()));					
				}
			}
		}
		if (failed.size() >0) {
			throw new AssetAccessException("Error checking in assets: "+failed+". Error detail "+ics.GetVar("errdetail1" ));			
		}
	} 

	@Override
	public List<AssetData> getAll(AssetId id) throws AssetAccessException {
		List<AssetData> assets = new ArrayList<AssetData>();
		List<Integer> versions = getVersions(id);
		for (Integer version : versions) {
			assets.add(get(id, version));
		}

		return assets;
	}

	@Override
	public List<Integer> getVersions(AssetId id) throws AssetAccessException {
		List<Integer> versions = new ArrayList<Integer>();

		String assettype = id.getType();
		long assetid = id.getId();

		// The history call stores its result under the name versionList, which is then read back
		// from the ICS.
		IList list = _ics.RTHistory(assettype, new String(Long
				.toString(assetid)), null, null, null, null, "versionList");

		list = _ics.GetList("versionList");

		if (null != list) {
			int num = list.numRows();
			// IList rows are numbered from 1, hence the loop from 1 to numRows inclusive.
			for (int i = 1; i <= num; i++) {
				list.moveTo(i);
				try {
					versions.add(Integer.parseInt(list.getValue("versionnum")));
				} catch (NoSuchFieldException e) {
					throw new AssetAccessException(e);
				}
			}
		}
		return versions;
	}

	@Override
	public AssetData get(AssetId id, int versionNnmber)
			throws AssetAccessException {

		String assettype = id.getType();
		final BasicAssetDataReadStrategy dataMgr = new BasicAssetDataReadStrategy(
				_ics);
		IAsset asset = (IAsset) Asset.LoadRevision(_ics, assettype, id.getId(),
				versionNnmber);
		String subtype = AssetUtil.getSubtype(_ics, id);
		// Each revision is converted with a fresh basic read strategy, using the asset's subtype
		// and whether its type is a flex type.
		return dataMgr._getAssetDataFromAsset(asset, subtype,
		                                                                        true, new ArrayList<>(), AssetUtil.isFlexAsset(_ics, assettype), true,
		                                                                        new ArrayList<>(), false);
	}

}
