/*
 * Stand-in for the host class com.openmarket.gator.common.BaseFlexManager: the manager of a flex
 * asset or flex parent type.
 */
package com.openmarket.gator.common;

import com.openmarket.assetframework.complexasset.ComplexAssetManager;
import com.openmarket.basic.common.SingleStringList;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.gator.interfaces.IAttributableAssetManager;
import com.openmarket.gator.interfaces.IGroupableAssetManager;
import com.openmarket.gator.interfaces.ITemplateableAssetManager;

import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

public class BaseFlexManager extends ComplexAssetManager
		implements IAttributableAssetManager, IGroupableAssetManager, ITemplateableAssetManager {
	public BaseFlexManager(ICS ics, String type) {
		super(ics, type);
	}

	public String getTemplateType() throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public String getGroupType() throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public String getAttributeAssetType() throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public IList getImmediateParentIdentifiers(IList assets) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public String getParentType() throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public IList getParentIdentifiers(IList assets) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 8");
	}

	public IList getSortedTypedAssets(String pubId, SingleStringList defIds) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 12");
	}
}
