/*
 * Holds one asset's data in memory: its id, its type definition, an ordered list of attribute
 * values, named association lists and its parent ids. The type definition, associations and
 * parents are each fetched from the server through ICS the first time they are read while their
 * field is still null, and the fetched result is kept for later calls. Setters check new parents
 * and associations against the type definition, which is itself resolved lazily, so a write can
 * trigger a server lookup. A null field means "not loaded yet"; once a setter or loader fills it,
 * that part is not loaded again.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.CS.Factory;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.common.AssetNotExistException;
import com.ralbevex.assetapi.def.AssetAssociationDef;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AssetTypeDefManagerImpl;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.assetapi.util.Util;
import com.openmarket.assetframework.interfaces.AssetTypeManagerFactory;
import com.openmarket.assetframework.interfaces.IAssetTypeManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.listobject.ListObject;
import com.openmarket.gator.interfaces.IGroupableAssetManager;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.IAssetAssociation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssetDataImpl implements MutableAssetData  {

	/**
	 * Resolved on first use by getAssetTypeDef when the constructor was given null.
	 */
	private AssetTypeDef _assettype = null;
	/**
	 * Kept in insertion order; one name can appear more than once, for example as a metadata and a
	 * non-metadata attribute, which the single-name getAttributeData lookup chooses between.
	 */
	private List<AttributeData> _attributes = new ArrayList<AttributeData>();
    /**
     * Null means associations were never loaded or set; the first setter, loader or
     * setAssociationsLoaded call creates the map, and from then on getAssociatedAssets no longer
     * reads associations from the server.
     */
    private Map<String,List<AssetId>> _assocations = null;
    /**
     * Null until setParents or getParents fills it; getParents hands out this list itself.
     */
    private List<AssetId> _parents = null;
    /**
     * Immediate parents keyed by the parent's subtype name, which setParents requires to match one
     * of the type's parent definitions.
     */
    private Map<String, List<AssetId>> _groupedImmediateParents = null;
	private AssetId _assetId = null;
	/**
	 * Assumed true until a type definition is known; parent lookups query the server only while it
	 * is true.
	 */
	private boolean _isFlex = true;
    
    private static final Log _logger = LogFactory.getLog("com.ralbevex.assetapi");

	public AssetDataImpl(AssetId id) {
		this(null, id);
	}

	public AssetDataImpl(AssetTypeDef assettype, AssetId id) {
		_assettype = assettype;
		_assetId = id;
		if(null!=assettype){
			_isFlex = _assettype.getProperties().getIsFlexAsset();
		}
	}

    //Copy Constructor
	protected AssetDataImpl(AssetData copy) throws AssetAccessException{
		// The type def is still null here, so setParents resolves it through getAssetTypeDef. A
		// parent that fails validation stops the copy.
		this(null, copy.getAssetId());
    	// setAttributeData keeps the list returned by copy.getAttributeData() itself rather than a
    	// new one.
    	setAttributeData(copy.getAttributeData());
    	setParents(copy.getParents());
    	_assettype = copy.getAssetTypeDef();
    	List<AssetAssociationDef> assocations = _assettype.getAssociations();
    	// Associations are copied one definition at a time; a list that fails validation is logged
    	// by addAssociation and left out instead of stopping the copy.
    	for(AssetAssociationDef def : assocations){    		
    		addAssociation(def.getName(), copy.getAssociatedAssets(def.getName()));
    	}
	}
		
	/**
	 * Stores the list by reference; null is accepted, and addAttributeData then starts a fresh
	 * list.
	 */
	public void setAttributeData(List<AttributeData> data) {
		_attributes = data;

	}

	public void addAttributeData(AttributeData data) {
		if(null==_attributes){
			_attributes = new ArrayList<AttributeData>();
		}
		_attributes.add(data);

	}

	/**
	 * Removes every entry with the given name, not only the first.
	 */
	public void removeAttributeData(String attributeName) {
		if(null==_attributes){
			return;
		}
		Iterator<AttributeData> iter = _attributes.iterator();
		while(iter.hasNext()){			
			if(iter.next().getAttributeName().equals(attributeName)){
				iter.remove();
			}
		}
	}

	/**
	 * Replaces both the flat parent list and the grouping, then checks each new parent in order.
	 * Each parent must have the type the server names as this asset's parent type, and its subtype
	 * must match a parent definition of this type; parents are grouped under that subtype name.
	 * Example: with a definition P of value count SINGLE, passing two parents of subtype P puts
	 * the second in P's group, the size becomes 2, and the call throws.
	 */
	public synchronized void setParents(List<AssetId> parentIds) throws AssetAccessException {
		if (null == _parents) {
			_parents = new ArrayList<AssetId>();
		}
		_parents.clear();
		if(null!=parentIds){
			_parents.addAll(parentIds);			
		}
		if(null==_groupedImmediateParents){
			_groupedImmediateParents = new HashMap<String, List<AssetId>>();			
		}
		_groupedImmediateParents.clear();
		
		//parent verification code
		AssetTypeDef def = _getAssetTypeDefOrFail();
		List<AttributeDef> parentDefs = def.getParentDefs();	
		String parenttype = AssetUtil.getParentAssetType(getICS(), getAssetId().getType());
		if(null!=parentIds){
			for(AssetId p: parentIds){
				if(!p.getType().equals(parenttype)){
					throw new AssetAccessException("Asset " + p +" can not be set to be a legal parent of asset " + getAssetId());
				}				
				String defName = AssetUtil.getSubtype(getICS(), p);
				AttributeDef parentDef = _getParentDef(parentDefs, defName);
				if(null==parentDef){
					throw new AssetAccessException("Asset " + p +" can not be set to be a legal parent of asset " + getAssetId());					
				}
				if(_groupedImmediateParents.get(defName)==null){
					_groupedImmediateParents.put(defName, new ArrayList<AssetId>());
				}
				_groupedImmediateParents.get(defName).add(p);
				if((AttributeDefProperties.ValueCount.SINGLE.equals(parentDef.getProperties().getValueCount()) ||
						AttributeDefProperties.ValueCount.SINGLEUNIQUE.equals(parentDef.getProperties().getValueCount()))){
					if(_groupedImmediateParents.get(defName).size()>1){
						throw new AssetAccessException("You can not set more than one assets to the parent type " + defName + ", it is defined as single valued ");
					}
				}				
			}			
		}
	}
	
	/**
	 * Linear search by name; returns null when no parent definition matches, which setParents
	 * turns into an exception.
	 */
	private AttributeDef _getParentDef(List<AttributeDef> parentDefs, String defName ){
		for(AttributeDef def: parentDefs){
			if(defName.equals(def.getName())){
				return def;
			}
		}
		return null;
	}
	
	/**
	 * Creates a new ICS on each call and returns null if creation throws; setParents uses this,
	 * while the other lookups use Util.getICS.
	 */
	private ICS getICS(){
		ICS ics = null;
		try{
			ics = Factory.newCS();
		}catch(Exception e){
			
		}
		return ics;
	}

	/**
	 * Appends to any list already stored under the name. A combined list that fails
	 * _checkMultipleAssociation is logged as a warning and dropped without an exception, so the
	 * caller gets no signal that nothing changed. Calling this before getAssociatedAssets creates
	 * the map, which stops the later load from the server.
	 */
	public synchronized void addAssociation(String associationName, List<AssetId> assets) {
		if (null == _assocations) {
			_assocations = new HashMap<String, List<AssetId>>();
		}
		List<AssetId> assoc = _assocations.get(associationName);
		if (null == assoc) {
			assoc = new ArrayList<AssetId>();
			assoc.addAll(assets);
		} else {
			// A copy, so a list that fails validation leaves the stored one unchanged.
			assoc = new ArrayList<AssetId>(assoc);
			assoc.addAll(assets);
		}
		//validate the data
		try{
			_checkMultipleAssociation(associationName, assoc);
		}catch(AssetAccessException e){
			_logger.warn(e);
			return;
		}
		_assocations.put(associationName, assoc);
	}

	/**
	 * Replaces the whole list after validating the new list alone, unlike addAssociation, which
	 * validates the combined list. Example: on a single-valued association already holding one
	 * asset, addAssociation with one more asset fails (size 2), while setAssociation with that one
	 * asset succeeds.
	 */
	public synchronized void setAssociation(String associationName,
			List<AssetId> assets) {
		try {
			_checkMultipleAssociation(associationName, assets);
		} catch (AssetAccessException e) {
			_logger.warn(e);
			return;
		}
		if (null == _assocations) {
			_assocations = new HashMap<String, List<AssetId>>();
		}
		// Stores a new list, so later changes to the caller's list do not reach the stored one.
		List<AssetId> assocs = new ArrayList<AssetId>();
		assocs.addAll(assets);
		_assocations.put(associationName, assocs);
	}

	/**
	 * Throws when the name is not an association of this type, when a single-valued association
	 * would get more than one asset, or when an asset's type differs from the definition's child
	 * type; a null or "*" child type accepts any type.
	 */
	private void _checkMultipleAssociation(String associationName, List<AssetId> assets) throws AssetAccessException{
		AssetTypeDef assettypedef = _getAssetTypeDefOrFail();
		List<AssetAssociationDef> associationDef = assettypedef.getAssociations();
		AssetAssociationDef def = null;
		for(AssetAssociationDef d: associationDef){
			if(d.getName().equals(associationName)){
				def = d;
				break;
			}
		}
		if(null==def){
			throw new AssetAccessException("Association " + associationName + " does not exist for this asset type " + _assetId.getType());
		}
		if(def.isMultiple()==false && null!=assets && assets.size()>1){
			throw new AssetAccessException("Can not add more than one associated assets to a single valued association " + associationName);
		}
		String childType = def.getChildAssetType();
		for(AssetId asset: assets){			
			if(null!=childType&&!childType.equals("*")){
				if(!childType.equals(asset.getType())){
					throw new AssetAccessException("Can not add asset " + asset + " association " + associationName + " as it is not the defined type");
				}
			}
		}
	}

	public AssetId getAssetId() {
		return _assetId;
	}

	public void setAssetId(AssetId assetId) {
		this._assetId = assetId;
	}

	/**
	 * Returns a new list of names in stored order, duplicates included; empty when there are no
	 * attributes.
	 */
	public List<String> getAttributeNames() {
		List<String> ret = new ArrayList<String>();
		if (null != _attributes) {
			for (AttributeData data : _attributes) {
				ret.add(data.getAttributeName());
			}
		}
		return ret;
	}

	/** getAssetTypeDef, with a missing type definition thrown instead of returned as null. */
	private AssetTypeDef _getAssetTypeDefOrFail() throws AssetAccessException {
		AssetTypeDef def = getAssetTypeDef();
		if (null == def)
			throw new AssetAccessException("No asset type definition found for asset " + _assetId);
		return def;
	}

	/**
	 * Resolves the type definition from the asset's type and subtype and caches it together with
	 * the flex flag. When the server has no subtype for the asset, the subtype is looked up from
	 * the template AssetId held in the flextemplateid attribute, or failing that
	 * flexgrouptemplateid. An AssetAccessException is logged and null is returned; because nothing
	 * is cached then, the next call tries again.
	 */
	public AssetTypeDef getAssetTypeDef() {
		if (null == _assettype) {
			ICS ics = Util.getICS();
			AssetTypeDefManager atdm = new AssetTypeDefManagerImpl(ics);
			try {				
				if(!AssetUtil.assetExists(ics, _assetId.getType(), _assetId.getId())){
					throw new AssetNotExistException("Asset " + _assetId + " can not be found in Content Server");
				}
				String subtype = AssetUtil.getSubtype(ics, _assetId);
				if(null ==subtype){					
					AttributeData d = this.getAttributeData("flextemplateid");	
					if(null == d){
						d = this.getAttributeData("flexgrouptemplateid");						
					}
					if(null!=d){
						subtype = AssetUtil.getSubtypeNameWithid(ics, _assetId.getType(), ((AssetId)d.getData()));
					}
				}
				_assettype = atdm.findByName(_assetId.getType(), subtype);
				_isFlex = _assettype.getProperties().getIsFlexAsset();
			} catch (AssetAccessException e) {
				_logger.error(e);
			}
		}
		return _assettype;
	}
	
	/**
	 * Returns the first entry with the name, unless a later entry with that name is a non-metadata
	 * attribute, which then wins. Example: for [A metadata, A non-metadata] the second is
	 * returned; for [A non-metadata, A metadata] the first. Null entries are skipped.
	 */
	public synchronized AttributeData getAttributeData(String attributeName) {
		AttributeData ret = null;
		if (null != _attributes) {
			for (AttributeData data : _attributes) {
				if (null != data) {
					if (data.getAttributeName().equals(attributeName)) {
						if (null == ret) {
							ret = data;
						} else {
							if (!data.getAttributeDef().isMetaDataAttribute()) {
								ret = data;
								break;
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the first entry whose name and metadata flag both match, or null.
	 */
	public AttributeData getAttributeData(String attributeName,
			boolean isMetaDataAttribute) {
		AttributeData ret = null;
		if (null != _attributes) {
			for (AttributeData data : _attributes) {
				if (data.getAttributeName().equals(attributeName)
						&& data.getAttributeDef().isMetaDataAttribute() == isMetaDataAttribute) {
					ret = data;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the stored list itself, which is null after setAttributeData(null).
	 */
	public List<AttributeData> getAttributeData() {
		return _attributes;
	}
	
	/**
	 * On the first call, while the map is null, loads the asset and fills every association from
	 * it, grouped by association code and ordered by rank; each group goes through addAssociation,
	 * so a group that fails validation is logged and skipped. If no asset is loaded, the map stays
	 * empty. Later calls only read the map.
	 */
	public synchronized List<AssetId> getAssociatedAssets(String name) {
		if(null == _assocations){
			_assocations = new HashMap<String, List<AssetId>>();
			IAsset asset = (IAsset)Asset.Load(Util.getICS(),new Long(_assetId.getId()), null, false, _assetId.getType(), null, 1);			
			if(null!=asset){
				IAssetAssociation[] assocs = asset.GetAssetAssociations();
				if(null!=assocs&&assocs.length>0){
					Map<String, List<IAssetAssociation>> typedAssociations = new HashMap<String, List<IAssetAssociation>>();
					for(IAssetAssociation assoc : assocs){
						List<IAssetAssociation> group = typedAssociations.get(assoc.getCode());
						if(null==group){
							group = new ArrayList<IAssetAssociation>();
							typedAssociations.put(assoc.getCode(), group);
						}
						group.add(assoc);						
					}
					Set<String> keys = typedAssociations.keySet();
					for(String key : keys){
						List<AssetId> ids = _sortByRank(typedAssociations.get(key));
						addAssociation(key, ids);
					}
				}
			}
		}
		List<AssetId> ret = _assocations.get(name);
		// A missing name gives an immutable empty list and a present name gives the stored list
		// itself, so adding to the result changes the association in one case and throws
		// UnsupportedOperationException in the other.
		return (null==ret)? Collections.<AssetId>emptyList(): ret;
	}
	
	/**
	 * Sorts the given list in place by ascending rank, then maps each entry to its child's
	 * AssetId; ranks 3, 1, 2 come out as 1, 2, 3.
	 */
	private List<AssetId> _sortByRank(List<IAssetAssociation> iAssetAssociations){
		List<AssetId> ret = new ArrayList<AssetId>();
		
		Collections.sort(iAssetAssociations, new Comparator(){
			public int compare(Object o1, Object o2){
				IAssetAssociation a1 = (IAssetAssociation)o1;
				IAssetAssociation a2 = (IAssetAssociation)o2;

				int r1 = a1.getRank();
				int r2 = a2.getRank();
				return r1 - r2;

			}
		});
		
		for(IAssetAssociation a: iAssetAssociations){
			ret.add(new AssetIdImpl(a.getChildType(), a.getChildId().longValue()));
		}

		return ret;
	}

	/**
	 * Queries the server only while the grouping is null and the asset is flex, so parents stored
	 * by setParents are returned without a query. The result is a new flat list built in the map's
	 * key order, so the order across groups is not fixed.
	 */
	public List<AssetId> getImmediateParents() throws AssetAccessException {
		if(null==_groupedImmediateParents){
			// Resolving the type def sets _isFlex. For non-flex assets the map stays null and the
			// method returns an empty list.
			if(_isFlex)
				_getAssetTypeDefOrFail();
			if(_isFlex){
				_groupedImmediateParents = new HashMap<String, List<AssetId>>();
				String assettype = getAssetTypeDef().getName();
				// Page assets skip the query and keep an empty grouping, so later calls return
				// empty as well.
				if("Page".equalsIgnoreCase(assettype))
					return Collections.emptyList();					
				ICS ics = Util.getICS();
				IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);
				try {
					IGroupableAssetManager manager = (IGroupableAssetManager)atm.locateAssetManager(assettype);
					// The manager takes a one-row list whose assetid column holds this asset's id.
					ListObject list = new ListObject();
					list.setColumns("assetid");
					list.startNewRow();
					list.setColumnValue(0, String.valueOf(_assetId.getId()));
					IList parentids = manager.getImmediateParentIdentifiers(list.getList());
					String parenttype = manager.getParentType();
					for(int i=0; i<parentids.numRows();i++){
						// Rows are addressed from 1, hence i+1.
						parentids.moveTo(i+1);
						String id = parentids.getValue("parentid");
						AssetId parent = new AssetIdImpl(parenttype, Long.parseLong(id));
						// Grouped by the parent's subtype name, the same key setParents uses.
						String defName = AssetUtil.getSubtype(ics, parent);
						List<AssetId> idList = _groupedImmediateParents.get(defName);
						if(null==idList){
							idList = new ArrayList<AssetId>();
							_groupedImmediateParents.put(defName, idList);
						}
						idList.add(parent);
					}
				} catch (AssetException e) {
					throw new AssetAccessException(e);
				} catch (NoSuchFieldException e) {
					throw new AssetAccessException(e);
				}
			}
		}
		List<AssetId> ret = new ArrayList<AssetId>();
		if(null!=_groupedImmediateParents){
			for(String key: _groupedImmediateParents.keySet()){				
				ret.addAll(_groupedImmediateParents.get(key));			
			}
		}
		return ret;
	}

	/**
	 * Loads the parents once, while the list is null and the asset is flex, from the assetid
	 * column of the manager's parent identifiers; non-flex assets get an empty list that is then
	 * kept. Unlike getImmediateParents, the stored list itself is returned.
	 */
	public synchronized List<AssetId> getParents() throws AssetAccessException {
		if(null==_parents){
			// Resolving the type def sets _isFlex. Non-flex assets end up with the empty list below.
			if(_isFlex)
				_getAssetTypeDefOrFail();
			if(_isFlex){
				_parents =  new ArrayList<AssetId>();
				String assettype = getAssetTypeDef().getName();
				// For Page assets the empty list is cached and returned.
				if("Page".equalsIgnoreCase(assettype))
					return _parents;					
				ICS ics = Util.getICS();
				IAssetTypeManager atm = AssetTypeManagerFactory.getATM(ics);
				try {
					IGroupableAssetManager manager = (IGroupableAssetManager)atm.locateAssetManager(assettype);
					ListObject list = new ListObject();
					list.setColumns("assetid");
					list.startNewRow();
					list.setColumnValue(0, String.valueOf(_assetId.getId()));
					IList parentids = manager.getParentIdentifiers(list.getList());
					String parenttype = manager.getParentType();
					for(int i=0; i<parentids.numRows();i++){
						parentids.moveTo(i+1);
						String id = parentids.getValue("assetid");
						AssetId parent = new AssetIdImpl(parenttype, Long.parseLong(id));
						_parents.add(parent);
					}
				} catch (AssetException e) {
					throw new AssetAccessException(e);
				} catch (NoSuchFieldException e) {
					throw new AssetAccessException(e);
				}
			}
		}
		if(null==_parents)
			_parents =  new ArrayList<AssetId>();
		return _parents;
	}

	/**
	 * Returns the stored list for one parent definition name, storing an empty one first when the
	 * name is absent, so adding to the result changes the grouping that getImmediateParents()
	 * reads but not the getParents list.
	 */
	public List<AssetId> getImmediateParents(String parentDefName)
			throws AssetAccessException {
		if(null == _groupedImmediateParents){
			if(_isFlex){
				getImmediateParents();
			}
		}
		if(null==_groupedImmediateParents){
			// must stay mutable, an empty list is stored below
			_groupedImmediateParents = new HashMap<String, List<AssetId>>();			
		}
		List<AssetId> ret = _groupedImmediateParents.get(parentDefName);
		if(ret==null){
			_groupedImmediateParents.put(parentDefName, new ArrayList<AssetId>());			
		}
		return _groupedImmediateParents.get(parentDefName);
	}
	
	/**
	 * The empty-name call only loads the map; the map's live key set is returned, so removing a
	 * name from it removes that association.
	 */
	public synchronized Iterable<String>  getAssociationNames(){
		if(null==_assocations){
			getAssociatedAssets("");
		}
		return _assocations.keySet();
		
	}
	
	/**
	 * Marks associations as loaded without fetching them, so getAssociatedAssets then returns only
	 * what was added or set; entries already present are kept.
	 */
	public void setAssociationsLoaded(){
		if(null==_assocations){
			_assocations = new HashMap<String, List<AssetId>>();
		}
	}
  
}
