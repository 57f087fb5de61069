/*
 * Saves page assets whose data carries flex attribute values and site plan placement. write builds
 * one instance per AssetData, saves them all, then writes each saved asset's id back into its
 * AssetData. Every build or populate runs the base strategy first. Then _populateAttributes copies
 * the values of flex attributes that are neither derived nor metadata onto the Page by attribute
 * id. _populateSpecialAttributes sets the code, rank and parent of the page's site plan node from
 * SPTNCode, SPTRank and SPTParent.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.Utilities;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.cs.core.db.Util;
import com.openmarket.assetframework.interfaces.AssetTypeManagerFactory;
import com.openmarket.assetframework.interfaces.IAssetManager;
import com.openmarket.assetframework.interfaces.IAssetTypeManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IListBasic;
import com.openmarket.gator.common.BLOBList;
import com.openmarket.gator.common.ValueList;
import com.openmarket.gator.page.Page;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.asset.SitePlanAsset;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.site.Publication;
import com.openmarket.xcelerate.site.SitePlanNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ExtensiblePageWriteStrategy extends BasicAssetDataWriteStrategy
		implements AssetDataWriteStrategy {

	/**
	 * Expected special attributes are Parent,Rank and NCode
	 */
	private static List<String> sptAttributes = Arrays.asList(new String[] { "SPTParent", "SPTRank", "SPTNCode"});
	
	ExtensiblePageWriteStrategy(ICS ics){
		super(ics);
	}
	
	public void write(List<AssetData> data, AssetActionType type, boolean keepCheckedOut) throws AssetAccessException{
		// Only NEW is treated as an insert; any other action type saves as an update.
		boolean insert = AssetActionType.NEW.equals(type);
		List<IAsset> instances = getInstances(data,type,Collections.<String>emptyList(), insert);
		_save(instances, insert, keepCheckedOut);
		// Relies on instances matching data in count and order, so index i in both lists is the
		// same asset; each AssetData gets an id built from its type's storage name and the saved
		// object id.
		for(int i=0;i<data.size();i++){
			Long id = instances.get(i).GetObjectId();
			data.get(i).setAssetId(new AssetIdImpl(instances.get(i).getAssetType(_ics).getStorageName(),id));
		}
	}

	protected IAsset getInstance(AssetData data, AssetActionType type,
			List<String> ignoreAttributes, boolean insert) throws AssetAccessException {
		 // The base class fills the standard fields first; flex and site plan values are then
		 // applied to the same Page.
		 IAsset ret = super.getInstance(data, type, ignoreAttributes, insert);
		 _populateAttributes((Page)ret, data);
		 _populateSpecialAttributes((Page)ret,data);
		 return ret;
	}
	
	public void populateInstance(IAsset asset, AssetData data) throws AssetAccessException{
		// This form passes true for both filterNoSetAttributes and verifyReferences.
		super.populateInstance(asset,data,true,true);
		_populateAttributes((Page)asset, data);
		_populateSpecialAttributes((Page)asset, data);
	}

	public void populateInstance(IAsset asset, AssetData data,boolean filterNoSetAttributes,boolean verifyReferences ) throws AssetAccessException{
		super.populateInstance(asset,data,filterNoSetAttributes,verifyReferences);
		_populateAttributes((Page)asset, data);
		_populateSpecialAttributes((Page)asset, data);
	}

	private void _populateAttributes(Page asset, AssetData data) throws AssetAccessException {
        // The subtype comes from the asset id when it yields one; otherwise it is resolved from
        // the flextemplateid attribute, whose data must be an AssetId.
        String assettype = data.getAssetId().getType();		
        String subtype = AssetUtil.getSubtype(_ics, data.getAssetId());
        if(null == subtype){
            AttributeData d = data.getAttributeData("flextemplateid");
            if(null != d){
                subtype = AssetUtil.getSubtypeNameWithid(_ics, data.getAssetId().getType(), (AssetId)d.getData());
            }
        }
        AssetTypeDef def = _getAssetTypeDef(assettype, subtype); 
		// Flex attribute ids are looked up by name through the PageAttribute asset manager, so
		// each attribute name must resolve there.
		String attributetype = "PageAttribute";
        IAssetTypeManager atm = AssetTypeManagerFactory.getATM(_ics);
        IAssetManager manager;
		try {
			manager = atm.locateAssetManager(attributetype);
		} catch (AssetException e) {
			throw new AssetAccessException(e);
		}
		List<AttributeDef> attributeDefs = _getFlexAttribute(def);
		for(AttributeDef attributeDef: attributeDefs){
			// Derived flex attributes are skipped and never written.
			if(!attributeDef.getProperties().isDerivedFlexAttribute()){
				try {
					String attrid = manager.locate(attributeDef.getName());
					AttributeData aData = data.getAttributeData(attributeDef.getName());
					boolean required = attributeDef.isDataMandatory();
					// Single and single-unique attributes take one value; every other value count
					// goes through the list branch below.
					if(attributeDef.getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLE) || attributeDef.getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLEUNIQUE)){
						// A missing value throws for a mandatory attribute and otherwise clears
						// the attribute by setting null.
						if(null==aData || null ==aData.getData()){
							if(required){
								throw new AssetAccessException("Attribute "+attributeDef.getName() +" is required for AssetType " + data.getAssetId().getType() + " and can not be null");
							}else{
								asset.setAttributeSingle(attrid, null);
							}
						}else if(attributeDef.getType().equals(AttributeTypeEnum.BLOB) || attributeDef.getType().equals(AttributeTypeEnum.URL)){
							// Blob and URL data must be a BlobObject; its stream is read whole
							// into memory, an absent stream gives an empty byte array, and the
							// folder is made relative to the doc base.
							String base = AssetUtil.getDocBase(_ics, assettype, true, attributeDef.getType());
							BlobObject b = (BlobObject)aData.getData();
							String filename = b.getFilename();
							String path = _getFolderName(base, b.getFoldername(), filename);
							InputStream stream = b.getBinaryStream();
							byte[] bytes = new byte[]{};
							try {
								if(null !=stream ){
									bytes = stream.readAllBytes();
								}
							}catch (IOException e) {
								throw new AssetAccessException(e);
							}
							FTValList lists = new FTValList();
							lists.setValBLOB("_blobObject_", bytes);
							// The bytes reach setAttributeSingle through the ICS variable
							// _blobObject_, which is removed right after the call.
							_ics.SetVar("_blobObject_", lists.getVal("_blobObject_"));
							asset.setAttributeSingle(_ics,attrid, filename, "","_blobObject_",path);
							_ics.RemoveVar("_blobObject_");
						}else if(attributeDef.getType().equals(AttributeTypeEnum.DATE)){
							// Date data must be a java.util.Date and is stored as a JDBC-formatted
							// date string.
							asset.setAttributeSingle(attrid, Util.formatJdbcDate((Date)aData.getData()));
						}else if(AttributeTypeEnum.ASSET.equals(attributeDef.getType()) || AttributeTypeEnum.ASSETREFERENCE.equals(attributeDef.getType())){
							Object value = aData.getData();
							if(null != value){
								// Asset and asset reference values store only the numeric id of
								// the AssetId, as a string.
								asset.setAttributeSingle(attrid, Long.toString(((AssetId)value).getId()));
							}
						}else{
							// Any other type is stored as its toString form.
							asset.setAttributeSingle(attrid, aData.getData().toString());
						}
					}else if(null != aData){
						// Multi-valued attributes are only touched when AttributeData is present;
						// unlike the single-valued case, a missing one leaves the attribute as it
						// was.
						List values = aData.getDataAsList();
						if(null != values && values.size()>0){
							if(required && (null == values || values.size()==0)){
								throw new AssetAccessException("Attribute "+attributeDef.getName() +" is required for AssetType " + data.getAssetId().getType() + " and can not be null");
							}
							if(attributeDef.getType().equals(AttributeTypeEnum.BLOB)||attributeDef.getType().equals(AttributeTypeEnum.URL)){
								List<BlobObject> bs = (List<BlobObject>)aData.getDataAsList();
								BLOBList lists = new BLOBList(values.size());
								int i=0;
								FTValList val = new FTValList();
								String base = AssetUtil.getDocBase(_ics, assettype, true, attributeDef.getType());
								for(BlobObject b:bs){
									byte[] bytes = new byte[]{};
									String path = _getFolderName(base, b.getFoldername(), b.getFilename());

									try {
										InputStream inputStream = b.getBinaryStream();
										if(null != inputStream){
											bytes = inputStream.readAllBytes();
										}
									} catch (IOException e) {
										throw new AssetAccessException(e);
									}
									// One FTValList slot named temp is reused per blob; its value
									// is read into the row before the next blob overwrites it.
									val.setValBLOB("temp", bytes);
									// Because i++ is evaluated before Integer.toString(i), row 0
									// gets ordinal "1", row 1 gets "2", and so on: ordinals are
									// one-based while row indexes are zero-based.
									lists.setRow(i++, b.getFilename(),path, Integer.toString(i),val.getVal("temp"));
								}
								try {
									asset.setAttribute(attrid, lists);
								} catch (NoSuchFieldException e) {
									throw new AssetAccessException(e);
								}
							}else{
								// Other multi-valued types go into a ValueList with the same
								// one-based ordinals, converting dates, asset ids and other values
								// as in the single-valued case.
								ValueList lists = new ValueList(values.size());
								int i=0;
								for(Object value: values){
									if(AttributeTypeEnum.DATE.equals(attributeDef.getType())){
										Date v = (Date)value;
										lists.setRow(i++, Util.formatJdbcDate(v), Integer.toString(i));
									}else if(AttributeTypeEnum.ASSET.equals(attributeDef.getType()) || AttributeTypeEnum.ASSETREFERENCE.equals(attributeDef.getType())){
										lists.setRow(i++, Long.toString(((AssetId)value).getId()), Integer.toString(i));
									}else{
										lists.setRow(i++, value.toString(), Integer.toString(i));
									}
								}
								try {
									asset.setAttribute(attrid, lists);
								} catch (NoSuchFieldException e) {
									throw new AssetAccessException(e);
								}
							}
						}else if(required){
							// An empty or null list throws for a mandatory attribute.
							throw new AssetAccessException("Attribute "+attributeDef.getName() +" is required for AssetType " + data.getAssetId().getType() + " and can not be null");
						}else{
							// Otherwise the attribute is cleared by passing a null list.
							IListBasic list = null;
							try {
								asset.setAttribute(attrid, list);
							} catch (NoSuchFieldException e) {
								throw new AssetAccessException(e);
							}
						}
					}
				} catch (AssetException e) {
					throw new AssetAccessException(e);
				}
			}
		}
	}

	/**
	 * Builds the folder stored with a blob. Example: base "/data/" with foldername "/data/img/"
	 * gives "img/". A null, empty or fully stripped foldername falls back to the path
	 * Utilities.pathFromSpec takes from filename. With no usable filename the result is the empty
	 * string.
	 */
	private String _getFolderName(String base, String foldername, String filename) {
		String ret = foldername;
		if(Utilities.goodString(ret)){
			if(ret.startsWith(base)){
				ret = ret.substring(base.length());
			}
		}
		if(!Utilities.goodString(ret)){
			ret = "";
		}
		if(!Utilities.goodString(ret)){
			if(Utilities.goodString(filename)){
				ret = Utilities.pathFromSpec(filename);
			}
		}
		return ret;
	}

	/**
	 * Keeps every attribute definition of the type except metadata attributes, in their original
	 * order.
	 */
	private List<AttributeDef> _getFlexAttribute(AssetTypeDef def) {
		List<AttributeDef> defs = def.getAttributeDefs();
		List<AttributeDef> ret = new ArrayList<AttributeDef>();
		for(AttributeDef attribute: defs){
			if(!attribute.isMetaDataAttribute()){
				ret.add(attribute);
			}
		}
		return ret;
	}

	protected List<String> _getSptAttributes() {
		return sptAttributes;
	}


	/**
	 * Pages without a site plan node are left unchanged. Otherwise the node's parent is chosen in
	 * this order: the SPTParent asset's node; for node code Placed, a rank-1 SitePlan of the site;
	 * else the publication root.
	 */
	protected void _populateSpecialAttributes(IAsset a, AssetData data) throws AssetAccessException {
		Page page = (Page)a;
		AttributeData parentAttr = data.getAttributeData("SPTParent");
		AttributeData ncAttr = data.getAttributeData("SPTNCode");
		AttributeData rankAttr = data.getAttributeData("SPTRank");
		SitePlanNode spn = page.GetSiteNode();
		if(spn != null){
			//Get NCode and Rank if defined and set them on the site plan node.
			String nodecode = ((ncAttr != null && ncAttr.getData()!= null) ? (String)ncAttr.getData():"UnPlaced");
			// SPTNCode data must be a String and SPTRank data an Integer, or the casts fail;
			// absent values default to UnPlaced and 1.
			Integer rank = ((rankAttr != null && rankAttr.getData()!= null) ? (Integer)rankAttr.getData():1);
			spn.SetNodeCode(nodecode);
			spn.SetNodeRank(rank);
			
			//check to see if parent is defined if yes then move node under parent node
			if(parentAttr != null && parentAttr.getData()!= null){
				AssetId parentId = (AssetId)parentAttr.getData();
				IList ilist = SitePlanNode.Lookup(_ics, parentId.getType(), parentId.getId(), null);
				// If the parent asset has no site plan node, nparentid is left unchanged.
				if(ilist != null && ilist.hasData()){
					try {
						spn.Set("nparentid", ilist.getValue("nid"));
					} catch (NoSuchFieldException e) {
						throw new AssetAccessException(e);
					}
				}
			}
			//If parent id is not defined then check for node code to place it in root or in sitePlan, this is for backward compatibility.
			else{
				// Only the asset's first site name is used to find the publication.
				String sitename = a.getSiteNames(_ics)[0];
				Publication pub = Publication.Load(_ics, "name", sitename);
				// The code is compared ignoring case, so "placed" also triggers SitePlan
				// placement.
				if(null != nodecode && nodecode.equalsIgnoreCase("Placed")){
					//Backward compatibility : all the placed nodes should be placed under site plan.
					IList siteplans = Asset.List(_ics, new FTValList(), null, "SitePlan", pub.GetObjectId(), true);
					StringBuffer ids = new StringBuffer();
					//if site plan doesn't exist that create it
					if(null == siteplans || siteplans.numRows() == 0){
						// When the site has no SitePlan, one named Default is created and saved
						// for the publication. A negative errno aborts with the error detail;
						// otherwise the list is read again to include the new asset.
						IAsset asset = Asset.CreateIAsset(_ics, "SitePlan", null);
						asset.Set("name", "Default");
						asset.Set("description", "Default");
						asset.AddSite(_ics, String.valueOf(pub.GetObjectId()));
						int errno = asset.Save(_ics);
						_logger.info("Backward compatibility: Created default SitePlan for "+ sitename + ".");
						if(errno < 0){
							throw new AssetAccessException("Failed to create default SitePlan asset with errno " + errno+". " + _ics.GetVar("errdetail1"));
						}
						siteplans = Asset.List(_ics, new FTValList(), null, "SitePlan", pub.GetObjectId(), true);
					}
					if(null != siteplans && siteplans.numRows() > 0){
						// IList rows are one-based; the ids are joined with commas, for example
						// "101,102", so all site plans load in one call.
						for(int i=1;i<=siteplans.numRows();i++){
							siteplans.moveTo(i);
							if(i != 1){
								ids.append(",");
							}
							try {
								ids.append(siteplans.getValue("id"));
							} catch (NoSuchFieldException e) {
								throw new AssetAccessException(e);
							}
						}
						//Find rank 1 and place it under that node
						IAsset[] siteplanassets = Asset.LoadAll(_ics,"SitePlan", ids.toString(), ',', -1, 3);
						for(IAsset siteplan:siteplanassets){
							SitePlanAsset spa = (SitePlanAsset)siteplan;
							// Every loaded site plan whose node rank is 1 sets the parent, so with
							// several the last one loaded wins and with none the parent stays
							// unchanged.
							if(1 == spa.GetSiteNodeRank(_ics)){
								spn.Set("nparentid", spa.GetSiteNodeId(_ics));
								_logger.info("Backward compatibility: "+ data.getAssetId().toString()+" is placed under "+"SitePlan"+":"+siteplan.GetObjectId() );
							}
						}
					}
				}else{
					// Any other node code places the page under the publication's root node.
					SitePlanNode pubNode = SitePlanNode.GetPubRoot(_ics, pub.GetObjectId()+"");
					spn.Set("nparentid", pubNode.GetNodeId());
				}				
			}
		}
	}
}
