package com.ralbevex.engage2;

import java.util.List;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.data.AssetId;
import com.ralbevex.assetapi.data.EngageManager;
import com.ralbevex.assetapi.data.RecommendedAssetId;
import com.ralbevex.assetapi.data.VisitorContext;

import COM.FutureTense.Interfaces.ICS;

/** Shell: visitors, segments and recommendations come in a later change. */
public class EngageManagerImpl implements EngageManager {
	public EngageManagerImpl(ICS ics) {
	}

	public VisitorContext getVisitorContext() throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public VisitorContext getVisitorContext(String vid) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public List<AssetId> getSegmentIdsFor(VisitorContext vc) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public List<String> getSegmentsFor(VisitorContext vc) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public void setSegmentsFor(VisitorContext vc, String seg) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public void setSegmentsFor(VisitorContext vc, List<String> segNames) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public List<RecommendedAssetId> getRecommendedAssets(VisitorContext vc, String type, int count, List<AssetId> excludeIds) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}

	public int getEffectiveRating (VisitorContext visitorId, AssetId assetId, StringBuilder reason) throws AssetAccessException {
		throw new UnsupportedOperationException();
	}
}
