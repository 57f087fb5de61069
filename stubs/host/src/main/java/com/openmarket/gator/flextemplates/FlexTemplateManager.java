/*
 * Stand-in for the host class com.openmarket.gator.flextemplates.FlexTemplateManager: the manager of a flex definition type.
 */
package com.openmarket.gator.flextemplates;

import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IQueryList;
import com.openmarket.gator.common.BaseFlexDefManager;
import com.openmarket.gator.interfaces.ITemplateAssetManager;

import COM.FutureTense.Interfaces.IList;

import COM.FutureTense.Interfaces.ICS;

public class FlexTemplateManager extends BaseFlexDefManager implements ITemplateAssetManager {
	public FlexTemplateManager(ICS ics, String type) {
		super(ics, type);
	}

	public IList getGroupInfo(String defId) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 12");
	}

	public IQueryList getCompleteAttributes(IQueryList defIds) throws AssetException {
		throw new UnsupportedOperationException("stand-in: issue 12");
	}
}
