package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.List;

/**
 * This is the abstract class to handle the special attributes for some asset
 * type. It will extends BasicAssetDataWriteStrategy to inherit all the common
 * functions.
 * 
 *
 */
public abstract class AbstractSpecialAssetTypeWriteStrategy extends
		BasicAssetDataWriteStrategy implements AssetDataWriteStrategy {

	/**
	 * constructor method
	 * @param ics
	 */
	public AbstractSpecialAssetTypeWriteStrategy(ICS ics) {
		super(ics);
	}

	/**
	 * The special attributes replace the caller's ignoreAttributes. The base class therefore skips
	 * them, and _populateSpecialAttributes fills them on the returned instance.
	 */
	@Override
	protected IAsset getInstance(AssetData data,
			AssetDataWriteStrategy.AssetActionType type, List<String> ignoreAttributes,
			boolean insert) throws AssetAccessException {
		IAsset ret = super.getInstance(data, type,
				_getSpecialAttributes(), insert);
		_populateSpecialAttributes(ret, data);

		return ret;
	}

	@Override
	public void populateInstance(IAsset asset, AssetData data)
			throws AssetAccessException {
		// This shorter form always filters unset attributes and verifies references.
		populateInstance(asset, data, true, true);
	}

	/**
	 *  Return a list of attribute names that are treated as special.
	 *  The contents of these attributes require special handling. 
	 * @return a list of Strings
	 */
	public List<String> getSpecialAttributes() {
		return _getSpecialAttributes();
	}

	@Override
	public void populateInstance(IAsset asset, AssetData data,
			boolean filterNoSetAttributes, boolean verifyReferences)
			throws AssetAccessException {
		// The base population runs first, so the special handling is applied last on the same
		// asset.
		super.populateInstance(asset, data, filterNoSetAttributes,
				verifyReferences);
		_populateSpecialAttributes(asset, data);
	}

	/**
	 * This method is Abstract method which will be implemented in its sub class
	 * to populate special handling, like the manualrecs in advCols, attributes
	 * in flexAssetTypes ...
	 * 
	 * @param instance
	 *            - the asset to be populated
	 * @param data
	 *            - the AssetData to be populated to instance
	 * @throws AssetAccessException
	 */

	protected abstract void _populateSpecialAttributes(IAsset instance,
			AssetData data) throws AssetAccessException;

	/**
	 * Return a list of names of special attributes which will be handled in this class. 
	 * @return a list of special attribute names
	 */
	
	protected abstract List<String> _getSpecialAttributes();
}
