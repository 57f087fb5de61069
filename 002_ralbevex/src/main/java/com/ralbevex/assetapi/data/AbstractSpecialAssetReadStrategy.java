/*
 * Reads asset data for asset types whose special attributes need their own loading. The standard
 * attributes come from the base-class conversion in _getAssetDataFromAsset, and a subclass then
 * fills in the rest through retrieveSpecialAttributes. Each public read path loads IAsset objects
 * first, converts them, and only then calls the subclass hook on the same data object, so the hook
 * sees data that already holds the standard attributes. The special attribute names given at
 * construction and the type definition in _def are shared with subclasses for that hook. Two
 * static checks gate access by the current user's role membership.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.common.AssetNotExistException;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.query.Query;
import com.ralbevex.assetapi.util.AssetUtil;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.BulkAsset;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class will take care all the special attributes in some asset type. The
 * data loading for the normal attributes will be handled by its super class
 * BasicAssetDataReadStrategy
 * 
 *
 */
abstract class AbstractSpecialAssetReadStrategy extends
		BasicAssetDataReadStrategy {
	/**
	 * Holds a copy of the constructor's names, so later changes to the caller's list don't reach
	 * it; every conversion call below is handed this list.
	 */
	protected List<String> specialAttributes = new ArrayList<String>();

	/**
	 * Definition of the asset type named at construction, used by subclasses to find attribute
	 * definitions.
	 */
	protected AssetTypeDef _def;

	/**
	 * Construcotr for AbstractSpecialAssetReadStrategy
	 * @param ics
	 * @param assettype
	 * @param specialAttributes - names of the special attributes 
	 */
	
	public AbstractSpecialAssetReadStrategy(ICS ics, String assettype,
			List<String> specialAttributes) {
		super(ics);
		this.specialAttributes.addAll(specialAttributes);

		// A failed lookup is only logged, so construction still succeeds with _def left null.
		try {
			_def = _getAssetTypeDef(assettype, null);
		} catch (AssetAccessException e) {
			_logger.error("Error retrieving AssetTypeDef information for assettype "
					+ assettype, e);
		}
	}

	public Iterable<MutableAssetData> read(Query query)
			throws AssetAccessException {
		query = _checkQuery(query);

		List<MutableAssetData> ret = new ArrayList<MutableAssetData>();

		String assettype = query.getAssetType();
		String subtype = query.getSubtype();

		AssetTypeDef def = _getAssetTypeDef(assettype, subtype);

		// performQuery returns the matching ids as one string that the loaders split on ','; a
		// null or empty result skips loading and an empty list is returned.
		String ids = performQuery(query, assettype, subtype, def, def
				.getProperties().getIsFlexAsset(), new ArrayList<String>());

		// Dependency level handed to the loader: 2 unless the query carries properties, whose load
		// dependency then wins.
		int depType = 2;
		
		if(query!=null && null!=query.getProperties())
		{
			depType = query.getProperties().getLoadDependency();
		}
		
		if (null != ids && ids.length() > 0) {
			IAsset[] assets = null;
			// If every requested attribute is standard the BulkAsset loader is used, otherwise
			// Asset.LoadAll, both with the same id string and separator.
			if (this.allStandardAttributes(query.getAttributeNames())) {
				assets = BulkAsset.LoadAll(_ics, query.getAssetType(), ids, ',',
						depType,
						3);
			} else {
				assets = Asset.LoadAll(_ics, query.getAssetType(), ids, ',',
						depType,
						3);
			}

			if (null != assets) {
				for (IAsset asset : assets) {
					// A null slot in the loaded array aborts the whole read with the error detail
					// the ICS holds in errdetail1, and assets already converted are discarded.
					if (null == asset)
						throw new AssetAccessException(_ics.GetVar("errdetail1"));
					MutableAssetData d = _getAssetDataFromAsset(asset, subtype,
							true, new ArrayList<String>(), false, false,
							specialAttributes, false);

					// The hook is limited to the query's attribute names.
					retrieveSpecialAttributes(d, asset, query.getAttributeNames());
					ret.add(d);
				}
			}
		}

		return ret;
	}

	protected abstract void retrieveSpecialAttributes(MutableAssetData d,
			IAsset asset, List<String> attributeNames) throws AssetAccessException;

	public MutableAssetData read(IAsset asset, AssetId id)
			throws AssetAccessException {
		// The subtype comes from the id; the null attribute list passed to the hook asks for every
		// special attribute, which AdvColsReadStrategy treats as all of them.
		String subtype = AssetUtil.getSubtype(_ics, id);
		MutableAssetData data = _getAssetDataFromAsset(asset, subtype, true,
				new ArrayList<String>(), false, false, specialAttributes, false);
		retrieveSpecialAttributes(data, asset, null);

		return data;
	}

	public Iterable<MutableAssetData> read(List<AssetId> ids)
			throws AssetAccessException, AssetNotExistException {
		List<MutableAssetData> assets = new ArrayList<MutableAssetData>();

		// Ids are loaded one at a time; the first that is missing, or whose loaded object id
		// differs from the requested id, throws AssetNotExistException and nothing is returned for
		// earlier ids.
		for (AssetId id : ids) {
			IAsset asset = (IAsset) Asset.Load(_ics, Long.valueOf(id.getId()), null, false, id
					.getType(), Integer.valueOf(2),
					3);

			if (null != asset
					&& null != asset.GetObjectId()
					&& asset.GetObjectId().equals(id.getId())) {
				assets.add(read(asset, id));
			} else {
				throw new AssetNotExistException("Asset " + id
						+ " can not be found in Content Server");
			}
		}
		return assets;
	}

	public MutableAssetData readAttributes(AssetId id,
			List<String> attributeNames) throws AssetAccessException {

		String assettype = id.getType();
		Long assetid = id.getId();
		String subtype = AssetUtil.getSubtype(_ics, id);

		List<AttributeData> attributes = new ArrayList<AttributeData>();

		MutableAssetData assetdata = new AssetDataImpl(id);

		// With no names requested, the result carries only the id and no load is done.
		if (null == attributeNames || attributeNames.size() == 0)
			return assetdata;

		IAsset asset = null;

		if (allStandardAttributes(attributeNames)) {
			IAsset[] loaded = BulkAsset.LoadAll(this._ics, assettype, Long
					.toString(assetid.longValue()), ',',
					2,
					3);
			// Only the first loaded asset is used; a null or empty array leaves asset null, which
			// the check below turns into an AssetAccessException.
			if (null != loaded && loaded.length > 0)
				asset = loaded[0];
		} else {
			asset = (IAsset) Asset.Load(_ics, assetid, null, false, assettype,
					Integer.valueOf(2),
					3);
		}

		if (null == asset)
			throw new AssetAccessException("asset of type " + id.getType()
					+ " with id " + id.getId() + " does not exist");

		assetdata = _getAssetDataFromAsset(asset, subtype, false, attributeNames, false, false, specialAttributes,
				false);

		// The special hook runs only if some requested name is not standard, matching the choice
		// of loader above.
		if (!allStandardAttributes(attributeNames)) {
			retrieveSpecialAttributes(assetdata, asset, attributeNames);
		}

		// The final attribute list follows the requested order, one entry per name, so a name
		// asked for twice appears twice.
		for (String name : attributeNames) {
			attributes.add(assetdata.getAttributeData(name));
		}

		assetdata.setAttributeData(attributes);
		return assetdata;
	}

	protected static void _checkSiteCatalogPrivileges(ICS ics)
			throws AssetAccessException {
		// Access is refused with AssetAccessException unless ics.UserIsMember accepts this
		// comma-separated role list; the element catalog check below uses the same pattern.
		if (!ics.UserIsMember("SiteGod,PageEditor,PageReader"))
			throw new AssetAccessException(
					"The current loginned user does not have privilege to access Template and SiteEntry assets becuase it can not access SiteCatalog table.");
	}

	protected static void _checkElementCatalogPrivileges(ICS ics)
			throws AssetAccessException {
		if (!ics.UserIsMember("SiteGod,ElementEditor,ElementReader"))
			throw new AssetAccessException(
					"The current loginned user does not have privilege to access Template and CSElement assets becuase it can not access ElementCatalog");
	}
}
