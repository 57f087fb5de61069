package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.common.AssetNotExistException;
import com.ralbevex.assetapi.def.AssetAssociationDef;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AssetTypeDefManagerImpl;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.query.Query;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.assetapi.util.Util;
import com.openmarket.assetframework.interfaces.AssetTypeManagerFactory;
import com.openmarket.assetframework.interfaces.IAssetTypeManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.gator.common.BaseFlexManager;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.AssetType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Front end for reading and writing asset data. Each call picks a strategy from
 * AssetDataStrategyFactory using the asset type and whether that type is flex.
 */
public class AssetDataManagerImpl implements AssetDataManager {
	private ICS _ics=null;
	private String SUBTYPE="subtype";
	private static final Log _logger = LogFactory.getLog("com.ralbevex.assetapi");



	
	/**
	 * A null ICS is only logged, not rejected. newAssetData(String,String) then falls back to
	 * Util.getICS(), while the other methods use _ics as given.
	 */
	public AssetDataManagerImpl(ICS ics){
		if (null==ics)
			_logger.error("A valid ICS object is needed to access asset data information");
		
		_ics=ics;
	}
	
	public Iterable<AssetData> read(Query query) throws AssetAccessException{
    // One strategy is chosen from the query's asset type, so a query reads assets of a single
    // type.
    AssetDataReadStrategy strategy=AssetDataStrategyFactory.getReadStrategy(_ics,query.getAssetType(),AssetUtil.isFlexAsset(_ics,query.getAssetType()));
    Iterable ret=strategy.read(query);

    // Applies only when named attributes are requested and readAll is off. Each result's attribute
    // list is then rebuilt in the requested order.
    if (null!=query && null!=query.getAttributeNames() && (null==query.getProperties() || !query.getProperties().isReadAll()))
		  _sortAttribute(ret,query.getAttributeNames());
		
		return ret;
	}
	
	/**
	 * Calls the read strategy to get all the assets matching a query.
	 * @param query the query to run
	 * @return the assets returned by the read strategy
	 * @throws AssetAccessException
	 */
  protected Iterable _getAssets(Query query) throws AssetAccessException{
     AssetDataReadStrategy strategy=AssetDataStrategyFactory.getReadStrategy(_ics,query.getAssetType(),AssetUtil.isFlexAsset(_ics,query.getAssetType()));
     return strategy.read(query);
  }
	
  public Iterable<MutableAssetData> readForUpdate(Query query) throws AssetAccessException{
     // This changes the caller's query properties in place, so the immediate-only setting stays on
     // the query after the call.
     query.getProperties().setIsImmediateOnly(true);
     return _getAssets(query);
  }
  
	/**
	 * Read a bunch of assets from database, one read strategy per asset.
	 */
	public Iterable<AssetData> read(List<AssetId> ids)
			throws AssetAccessException,AssetNotExistException {
		List<AssetData> ret=new ArrayList<AssetData>();
		for(AssetId id:ids){
			// An empty name list always passes the voided check, so voided assets are read here.
			// An id that does not exist throws and stops the whole batch.
			_assureAssetExist(id,Collections.<String>emptyList());
			AssetDataReadStrategy strategy=AssetDataStrategyFactory.getReadStrategy(_ics,id.getType(),AssetUtil.isFlexAsset(_ics,id.getType()));
			// Each id gets its own strategy, so the list may mix asset types. An id whose read
			// yields nothing is skipped, so the result can be shorter than ids.
			Iterable<MutableAssetData> results=strategy.read(Collections.singletonList(id));			
			if (results.iterator().hasNext())
				ret.add(results.iterator().next());
		}
		return ret;
	}

	   public Iterable<MutableAssetData> readForUpdate(List<AssetId> ids) throws AssetAccessException,AssetNotExistException{
	      // The read strategies can see this ICS variable during the read below. It is set back to
	      // an empty string once the read returns or throws.
	      _ics.SetVar("readForUpdate","true");

	      List<MutableAssetData> ret = new ArrayList<MutableAssetData>();
	      Iterable<AssetData> r;
	      try {
	          r = this.read(ids);
	      } finally {
	          _ics.SetVar("readForUpdate","");
	      }
	      for(AssetData asset:r)
	      {
	          // The cast holds because the read strategies return MutableAssetData.
	          ret.add((MutableAssetData)asset);
	      }
	      
	      
	      return ret;
	   }	
	
	/**
	 * Read only certain attributes from database.
	 * @param id the id of the asset
	 * @param attributeNames the names of the attributes that will be read out from database
	 * @return the asset data. all the data can be null except the attributes specified by attributeNames.
	 */
	public AssetData readAttributes(AssetId id, List<String> attributeNames) throws AssetAccessException,AssetNotExistException{
		_assureAssetExist(id,attributeNames);

		AssetDataReadStrategy strategy=AssetDataStrategyFactory.getReadStrategy(_ics,id.getType(),AssetUtil.isFlexAsset(_ics,id.getType()));
		AssetData ret= strategy.readAttributes(id, attributeNames);

		//sort the attribute in the order of input attribute name list.
		_sortAttribute(Arrays.asList(new AssetData[]{ret}),attributeNames);
		return ret;
	}
	
	/**
	 * Rules: a null id gives AssetNotExistException and an unknown type gives
	 * AssetAccessException. A missing asset that is not voided gives AssetNotExistException. A
	 * voided asset is allowed only for basic-table attribute names, or for any names if its type
	 * is a proxy type.
	 */
	private void _assureAssetExist(AssetId id,List<String> attributeNames) throws AssetAccessException{
		if (null==id)
			throw new AssetNotExistException("Asset "+id+" does not exist in Content Server.");
		
		AssetType type=AssetType.Load(_ics,id.getType());
		if (null==type)
			throw new AssetAccessException("type "+id.getType()+ " not found");
		
		if (!AssetUtil.assetExists(_ics, id.getType(), id.getId())){
			if (!AssetUtil.isAssetVoided(_ics, id.getType(), id.getId())){
				throw new AssetNotExistException("Asset "+id+" does not exist in Content Server.");
			}else{//a voided asset only gives access to basic table attributes, unless it is a proxy asset.
				// containsAll is true for an empty list, so a voided asset always passes when no
				// attributes are named.
				if (!BasicAssetDataReadStrategy.basicStandAttributes.containsAll(attributeNames) && !AssetUtil.isProxyAssetType(_ics, id.getType()))
					throw new AssetNotExistException("Asset "+id+" is voided in Content Server and you can not access attributes other than the ones from basic table.");
			}
		}
		
	}
	
	/**
	 * Replaces each asset's attributes with exactly one entry per requested name, in request
	 * order. A name listed twice gives two entries, and every item must be a MutableAssetData.
	 */
	private void _sortAttribute(Iterable<AssetData> ret,List<String> attributeNames){
		for(AssetData data:ret){
			List<AttributeData> attributes=new ArrayList<AttributeData>();
			for(String name:attributeNames){
				attributes.add(data.getAttributeData(name));
			}
			((MutableAssetData)data).setAttributeData(attributes);
		}
	}
	
	/**
	 * Write new assets into database, grouped by asset type.
	 */
	public void insert(List<AssetData> data) throws AssetAccessException{
		// Groups assets by type so one write strategy gets all assets of that type in a single
		// call. Order within a type follows the input, but HashMap leaves the order between types
		// unspecified. An empty list writes nothing.
		Map<String, List<AssetData>> typedAssets=new HashMap<String, List<AssetData>>();
		for(AssetData d:data){
			String assettype=d.getAssetId().getType();
			List<AssetData> list=typedAssets.get(assettype);
			if (null==list){
				list=new ArrayList<AssetData>();
				typedAssets.put(assettype, list);
			}
			list.add(d);
		}
		Set<String> assettypes=typedAssets.keySet();
		for(String type: assettypes){
			AssetDataWriteStrategy s=AssetDataStrategyFactory.getWriteStrategy(_ics,type,AssetUtil.isFlexAsset(_ics,type));
			s.write(typedAssets.get(type), AssetDataWriteStrategy.AssetActionType.NEW);	
		}
	}
	
	/**
	 * Update assets in database without keeping them checked out.
	 */	
	public void update(List<AssetData> data) throws AssetAccessException{
		update(data, false);
	}
	
	/**
	 * Update assets in database, grouped by asset type.  The keepCheckedOut
	 * parameter tells whether the assets stay checked out after the write.
	 */	
	public void update(List<AssetData> data, boolean keepCheckedOut) throws AssetAccessException{
		// Same grouping by type as insert. keepCheckedOut is passed to every type's strategy.
		Map<String, List<AssetData>> typedAssets=new HashMap<String, List<AssetData>>();
		for(AssetData d:data){
			String assettype=d.getAssetId().getType();
			List<AssetData> list=typedAssets.get(assettype);
			if (null==list){
				list=new ArrayList<AssetData>();
				typedAssets.put(assettype, list);
			}
			list.add(d);
		}

		Set<String> assettypes=typedAssets.keySet();
		for(String type: assettypes){
			AssetDataWriteStrategy s=AssetDataStrategyFactory.getWriteStrategy(_ics,type,AssetUtil.isFlexAsset(_ics,type));
			s.write(typedAssets.get(type), AssetDataWriteStrategy.AssetActionType.UPDATE, keepCheckedOut);	
		}
	}	
	
	/**
	 * Delete assets from database using the basic write strategy.
	 */
	public void delete(List<AssetId> data) throws AssetAccessException {
		// Every id goes through the basic write strategy in one call, whatever its asset type.
		AssetDataWriteStrategy s=new BasicAssetDataWriteStrategy(_ics);
		s.delete(data);
	}

	/**
	 * Get an attribute data of a certain type and subtype.
	 * @param attributeName
	 * @param assetTypeName
	 * @param subtype
	 * @return an AttributeData object, or null if the attribute is not found or the type can not be read.
	 */
	public AttributeData newAttribiteData(String attributeName,String assetTypeName, String subtype){
		AttributeData ret=null;
		AssetTypeDefManager atdm=new AssetTypeDefManagerImpl(_ics);
		try {
			// If the lookup throws, the error is logged and null is returned instead of
			// propagating.
			AssetTypeDef def=atdm.findByName(assetTypeName, subtype);
			// Tries getAttributeDef with true first and falls back to false when that finds
			// nothing.
			AttributeDef aDef=def.getAttributeDef(attributeName, true);
			if(null==aDef)
				aDef=def.getAttributeDef(attributeName, false);
			if (null!=aDef)
				ret=new AttributeDataImpl(aDef,aDef.getName(),aDef.getType(),null);
		} catch (AssetAccessException e) {
			_logger.error(e,e);
		}

		return ret;
	}

	
	/**
	 * Same behaviour as newAttribiteData.
	 */
	public AttributeData newAttributeData(String attributeName,String assetTypeName, String subtype){
		return this.newAttribiteData(attributeName, assetTypeName, subtype);
	}
	
	public AttributeData newAttributeData(AttributeDef attributeDef){
		return new AttributeDataImpl(attributeDef,attributeDef.getName(),attributeDef.getType(),null);
	}
	
	/**
	 * create a new AssetData for the type and subtype, with a newly generated id and empty attribute data.
	 * @param assetTypeName
	 * @param subtype
	 * @return the asset data object.
	 * @throws AssetAccessException
	 */

	public MutableAssetData newAssetData(String assetTypeName,String subtype) throws AssetAccessException{
		ICS ics=_ics;
		if (null==ics)
			ics=Util.getICS();
		
		AssetTypeDefManager atdm=new AssetTypeDefManagerImpl(ics);

		AssetTypeDef def=atdm.findByName(assetTypeName,subtype);
	
		// The id string from genID(true) must parse as a long; otherwise NumberFormatException is
		// thrown.
		AssetId id=new AssetIdImpl(assetTypeName, Long.parseLong(ics.genID(true)));
		
		
		
		MutableAssetData ret=new AssetDataImpl(def,id);
		
		List<AttributeDef> defs=def.getAttributeDefs();
		String subtypeid=null;
		if (null!=subtype)
		  subtypeid=AssetUtil.getSubtypeIdWithName(ics,assetTypeName,subtype);
	
		for (AttributeDef d:defs){
			// Derived flex attributes get no AttributeData on the new asset.
			if (!d.getProperties().isDerivedFlexAttribute()) {
				String name = d.getName();
				AttributeData ad = this.newAttributeData(d);
				ret.addAttributeData(ad);

				// For a flex asset with a subtype, the template attribute points to the subtype
				// itself. For example, subtype id "42" gives AssetId(templatetype, 42).
				if (null != subtypeid
						&& def.getProperties().getIsFlexAsset()
						&& ("flextemplateid".equalsIgnoreCase(name) || "flexgrouptemplateid"
								.equalsIgnoreCase(name))) {
					String templatetype = getTemplateType(ics, assetTypeName);
					ad.setData(new AssetIdImpl(templatetype, Long
							.parseLong(subtypeid)));
				}
				
				// The subtype attribute holds the subtype name, which is null when none was given.
				if (SUBTYPE.equals(name)) {
					ad.setData(subtype);
				}
			}	
		}
			
		return ret;
	}
	/**
	 * Page is mapped straight to PageDefinition. Other types ask their asset manager, and a
	 * manager that is not a BaseFlexManager fails the cast with ClassCastException.
	 */
	private String getTemplateType(ICS ics,String assetTypeName) throws AssetAccessException{
		String templatetype="";
		if ("Page".equals(assetTypeName))
			return "PageDefinition";
		
		try {
			IAssetTypeManager atm=AssetTypeManagerFactory.getATM(ics);
			BaseFlexManager bfm=(BaseFlexManager)atm.locateAssetManager(assetTypeName);
			templatetype= bfm.getTemplateType();
		} catch (AssetException e) {
			throw new AssetAccessException(e);
		}
		
		return templatetype;
	}
	/**
	 * create a new AssetData from a template asset data. The new AssetData will
	 * have an Asset ID of 0, an empty id attribute and an empty fw_uid; the other data,
	 * including parents and associations, is copied.
	 * @param assetTypeName
	 * @param example
	 * @return the new AssetData, or null if example is null or can not be copied
	 */
	public AssetData newAssetData(String assetTypeName, AssetData example) {
		AssetData ret=null;
		try {
			if(null!=example){
				ret=deepCopy(example);
	   		    // Id 0 keeps the example's type. That type, not assetTypeName, decides the new
	   		    // id's type.
	   		    ret.setAssetId(new AssetIdImpl(example.getAssetId().getType(),0l));
	   		    // The example must carry id and fw_uid attributes; otherwise these calls throw
	   		    // NullPointerException, which the catch below does not handle.
	   		    ret.getAttributeData("id").setData(null);
	   		    ret.getAttributeData("fw_uid").setData("");
	   		    
	   		    
	   		    
			}
		} catch (AssetAccessException e) {
		}
		return ret;
	}
	
	/**
	 * The copy keeps the example's asset id. The attribute, parent and association lists are new.
	 * Each attribute is a new AttributeData holding the example's values, so setting one on the
	 * copy leaves the example as it was; parent and association ids are shared.
	 */
	public MutableAssetData deepCopy(AssetData example) throws AssetAccessException{
		MutableAssetData ret=new AssetDataImpl(example.getAssetTypeDef(), example.getAssetId());
		
		int attributeSize=0;
		List<AttributeData> exampleAttributes=example.getAttributeData();
		if (null!=exampleAttributes){
			attributeSize=exampleAttributes.size();
			List<AttributeData> attributes=new ArrayList<AttributeData>(attributeSize);
			for (AttributeData a:exampleAttributes){
				AttributeDataImpl c=null;
				if (null!=a){
					c=new AttributeDataImpl(a.getAttributeDef(),a.getAttributeName(),a.getType(),(Object)null);
					c.setDataAsList(a.getDataAsList());
				}
				attributes.add(c);
			}
			ret.setAttributeData(attributes);
		}
		//copy the immediate parents of every parent definition
		List<AttributeDef> parentDefs=example.getAssetTypeDef().getParentDefs();
		
		// Parents from every parent definition are merged into one flat list.
		if (null!=parentDefs){
			List<AssetId> ids=new ArrayList<AssetId>();
			for(AttributeDef d:parentDefs){
				ids.addAll(example.getImmediateParents(d.getName()));
			}
			ret.setParents(ids);
		}
		
		List<AssetAssociationDef> assocations=example.getAssetTypeDef().getAssociations();
		for(AssetAssociationDef def:assocations){
			List<AssetId> assetAssocs=example.getAssociatedAssets(def.getName());
			// Associations with no assets are not added to the copy.
			if (null!=assetAssocs && assetAssocs.size()>0){
				AssetId[] assocs=new AssetId[assetAssocs.size()];
				System.arraycopy(assetAssocs.toArray(), 0, assocs, 0, assetAssocs.size());
			    ret.addAssociation(def.getName(), Arrays.asList(assocs));
			}
		}		
		

		
		
		return ret;
	}
}
