/*
 * Builds and fills flex asset instances from AssetData before they are saved. write asks the
 * inherited getInstances for the instances, saves them, then copies each instance's storage type
 * and object id back into the data item at the same position. getInstance and populateInstance
 * both run the inherited basic population first. They then run _populateAttributes and
 * _populateParent on the instance cast to BaseFlexInstance, so flex attribute values and the
 * parent list are set from the data each time. BLOB and URL values reach the asset as bytes
 * through a temporary ICS variable that is set just before and removed just after each
 * single-valued write.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.Utilities;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.def.AssetTypeDef;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.assetapi.def.AttributeDefProperties;
import com.ralbevex.assetapi.def.AttributeTypeEnum;
import com.ralbevex.assetapi.util.AssetUtil;
import com.ralbevex.cs.core.db.Util;
import com.ralbevex.cs.core.webreference.WebReferencesBean;
import com.openmarket.assetframework.interfaces.AssetTypeManagerFactory;
import com.openmarket.assetframework.interfaces.IAssetManager;
import com.openmarket.assetframework.interfaces.IAssetTypeManager;
import com.openmarket.basic.interfaces.AssetException;
import com.openmarket.basic.interfaces.IListBasic;
import com.openmarket.gator.common.BLOBList;
import com.openmarket.gator.common.BaseFlexInstance;
import com.openmarket.gator.common.ValueList;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Special instance write strategy to handle things that are unique to flex
 * assets.
 * 
 * <p> usage 
 * IAsset instance = setter.getInstance(data, AssetDataWriteStrategy.AssetActionType.UPDATE, Collections.<String>emptyList(), false);
 * setter.populateInstance(instance, data, false, true);
 * 
 */
final class FlexAssetDataWriteStrategy extends BasicAssetDataWriteStrategy implements AssetDataWriteStrategy {

	FlexAssetDataWriteStrategy(final ICS ics) {
		super(ics);
	}


	@Override
	public void write(List<AssetData> data, AssetDataWriteStrategy.AssetActionType type, boolean keepCheckedOut) throws AssetAccessException {
		
		// Only NEW counts as an insert; every other action type is handled as an update both when
		// instances are built and when they are saved.
		final boolean insert = AssetDataWriteStrategy.AssetActionType.NEW.equals(type);
		final List<IAsset> instances = getInstances(data, type, Collections.<String>emptyList(), insert);
		_save(instances, insert, keepCheckedOut);
		// Instances and data are paired by index, so this loop relies on getInstances returning
		// one instance per item in the same order; otherwise get(i) fails or ids land on the wrong
		// item.
		for(int i = 0 ; i < data.size(); i++) {
			Long id = instances.get(i).GetObjectId();
			data.get(i).setAssetId(new AssetIdImpl(instances.get(i).getAssetType(_ics).getStorageName(), id));
		}	
	}
	
	@Override
	protected IAsset getInstance(AssetData data, AssetDataWriteStrategy.AssetActionType actiontype, List<String> ignoreAttributes, boolean insert) throws AssetAccessException{
		// The casts below mean this strategy works only with BaseFlexInstance instances;
		// attributes are filled before parents, and an AssetAccessException from either step
		// propagates instead of returning the instance.
		IAsset ret = super.getInstance(data, actiontype, ignoreAttributes, insert);
		this._populateAttributes((BaseFlexInstance)ret, data);
		this._populateParent((BaseFlexInstance)ret, data);	
		return ret;
	}
	
	@Override
	public void populateInstance(IAsset asset, AssetData data, boolean filterNoSetAttributes, boolean verifyReferences) throws AssetAccessException {
		// Runs the same flex steps as getInstance on an existing instance; filterNoSetAttributes
		// and verifyReferences reach only the inherited step, since _populateAttributes ignores
		// NoSet mode.
		super.populateInstance(asset, data, filterNoSetAttributes, verifyReferences);
		this._populateAttributes((BaseFlexInstance)asset, data);	
		this._populateParent((BaseFlexInstance)asset, data);	
	}
	
	private void _populateParent(BaseFlexInstance asset, AssetData data) throws AssetAccessException {
		// Clearing first makes the parent list a full replacement: parents not named in the data
		// are dropped from the instance.
		asset.clearParentAssetIDs();
		List<AssetId> parents = new ArrayList<AssetId>();
		AssetTypeDef def = data.getAssetTypeDef();
		String assettype = data.getAssetId().getType();
		String subtype = AssetUtil.getSubtype(_ics, data.getAssetId());
		// The definition carried on the data is preferred; only when it is absent is it looked up
		// by type and subtype.
		if(null == def) {
			def = _getAssetTypeDef(assettype, subtype);
		}
		List<AttributeDef> pdefs =  def.getParentDefs();
		// One entry per mandatory parent definition, keyed by its name, starting false and set to
		// true once a supplied parent satisfies it.
		Map<String,Boolean> requiredparents = new HashMap<String,Boolean>();
		for(AttributeDef pdef: pdefs) {
			if(pdef.isDataMandatory()) {
				requiredparents.put(pdef.getName(),false);
			}
			// Parents are gathered per parent definition name; a definition with no supplied
			// parents adds nothing and is caught below only if it is mandatory.
			List<AssetId> ps = data.getImmediateParents(pdef.getName());
			if(null != ps && ps.size() > 0) {
			parents.addAll(data.getImmediateParents(pdef.getName()));
			}
		}
		
		for(AssetId id: parents) {
			String parentSubtype =  AssetUtil.getSubtype(_ics, id);
			// A mandatory definition counts as met when a supplied parent's subtype equals the
			// definition's name, e.g. a required definition named Category is met by any listed
			// parent whose subtype is Category. Every listed parent is added, matched or not, as
			// its numeric id in string form.
			if(requiredparents.keySet().contains(parentSubtype)) {
				requiredparents.put(parentSubtype, true);
			}
			asset.addParentAssetID(Long.toString(id.getId()));
		}
		// Checked only after all parents are added; the first unmet mandatory name found raises
		// the error, and with several missing, HashMap iteration order decides which one is named.
		for(String key: requiredparents.keySet()) {
			if(!requiredparents.get(key)) {
				throw new AssetAccessException("Parent "+key+" is reqired for asset type "+assettype+" of subtype "+subtype+" and you must specify a value for it");
			}
		}
		
	}
	
	/**
	 * Populates the attribute values. Ignores the NoSet mode. 
	 * @param asset
	 * @param data
	 * @throws AssetAccessException
	 */
	private void _populateAttributes(BaseFlexInstance asset, AssetData data)  throws AssetAccessException  {
		
		String assettype = data.getAssetId().getType();
		String subtype = AssetUtil.getSubtype(_ics, data.getAssetId());
		// When the asset id yields no subtype, it is taken from the template reference in the
		// data, trying flextemplateid before flexgrouptemplateid; with neither present the
		// definition is looked up with a null subtype.
		if(null == subtype) {
			AttributeData d = data.getAttributeData("flextemplateid");
			if(null == d) {
				d = data.getAttributeData("flexgrouptemplateid");
			}
			if(null != d) {
				subtype = AssetUtil.getSubtypeNameWithid(_ics, data.getAssetId().getType(), (AssetId)d.getData());
			}
		}
		
		final AssetTypeDef def = _getAssetTypeDef(assettype, subtype);
		List<String> aNames = new ArrayList<String>();
		for(AttributeDef aDef: def.getAttributeDefs()){
			aNames.add(aDef.getName());
		}
		
		// Attribute ids are resolved through the asset manager of the attribute type tied to this
		// asset type; a lookup failure is rethrown as AssetAccessException.
		String attributetype = AssetUtil.getAttributeType(_ics, assettype);
		IAssetTypeManager atm = AssetTypeManagerFactory.getATM(_ics);
		IAssetManager manager;
		try {
			manager = atm.locateAssetManager(attributetype);
		} catch (AssetException e) {
			throw new AssetAccessException(e);
		}
		
		List<AttributeDef> attributeDefs = _getFlexAttribute(def);	
		for(AttributeDef attributeDef: attributeDefs) {
			// Derived attributes are skipped entirely, so whatever the instance already holds for
			// them stays unchanged.
			if(!attributeDef.getProperties().isDerivedFlexAttribute()) {
				try {
					final String attrid = manager.locate(attributeDef.getName());
					AttributeData aData = data.getAttributeData(attributeDef.getName());
					final boolean required = attributeDef.isDataMandatory();
					// Single and single-unique attributes are written one value at a time with
					// setAttributeSingle; every other value count goes through setAttribute with a
					// list.
					if(attributeDef.getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLE) || attributeDef.getProperties().getValueCount().equals(AttributeDefProperties.ValueCount.SINGLEUNIQUE)) {
						// A missing AttributeData or a null value takes the else branch further
						// down, which rejects required attributes and otherwise sets the value to
						// null.
						if(null != aData && null != aData.getData()) {
						if(attributeDef.getType().equals(AttributeTypeEnum.BLOB) || attributeDef.getType().equals(AttributeTypeEnum.URL)) {
							String base = AssetUtil.getDocBase(_ics, assettype, true, attributeDef.getType());
							final BlobObject b = (BlobObject) aData.getData();
							// Each supplied web reference becomes a bean bound to this asset and
							// attribute name, with field index 1 because a single value has one
							// position.
							List<WebReference> refs = b.getWebReferences();							
							if(null != refs && refs.size() > 0) {
								for(WebReference ref : refs) {
									WebReferencesBean bean = new WebReferencesBean();
									bean.setAssetid(String.valueOf(data.getAssetId().getId()));
									bean.setAssettype(data.getAssetId().getType());							
									// References with a non-zero pattern id are dropped with only
									// a debug message; those with a null or zero pattern id are
									// copied.
									if(null != ref.getPatternid() && ref.getPatternid() != 0) {
										if(_logger.isDebugEnabled()) {
											_logger.debug("Ignoring the pattern based web references from input.Pattern based URL will be generated in the framework");
										}
										continue;
									}
									bean.setDefault(ref.isDefault());
									bean.setField(attributeDef.getName());									
									bean.setWebRoot(ref.getWebRoot());
									bean.setHttpstatus(ref.getHttpStatus());
									bean.setModifieddate(ref.getModifiedDate());
									bean.setCreateddate(ref.getCreatedDate());
									bean.setTemplate(ref.getTemplate());
									bean.setWrapper(ref.getWrapper());
									bean.setParams(ref.getParams());
									bean.setAssetURL(ref.getAssetUrl());
									bean.setRedirectURL(ref.getRedirectUrl());
									bean.setDevicegroup(ref.getDeviceGroup());
									bean.setFieldIndex("1");
									bean.setRedirectWebRoot(ref.getRedirectWebRoot());
									asset.getWebReferences().add(bean);
								}
							}
							final String filename = Utilities.fileFromSpec(b.getFilename());
							final String path = _getFolderName(base, b.getFoldername(), b.getFilename());
							InputStream stream = b.getBinaryStream();
							// A null stream leaves an empty byte array, so the attribute is still
							// written with no content; an IOException is wrapped and stops
							// population of the whole asset.
							byte[] bytes = new byte[0];
							try (stream) {
								if(null != stream) {
									bytes = stream.readAllBytes();
								}														
							} catch (IOException e) {
								throw new AssetAccessException(e);
							}
							final FTValList lists = new FTValList();
							// The bytes are wrapped as a BLOB value, published as the ICS variable
							// _blobObject_, passed by that name to setAttributeSingle together
							// with file name and folder, and then removed.
							lists.setValBLOB("_blobObject_", bytes);
							_ics.SetVar("_blobObject_", lists.getVal("_blobObject_"));
							asset.setAttributeSingle(_ics, attrid, filename, "", "_blobObject_", path);
							_ics.RemoveVar("_blobObject_");
							
						} else {
							// Dates are stored in JDBC text form, asset and asset-reference values
							// as the referenced asset's numeric id, and anything else through
							// toString.
							if(attributeDef.getType().equals(AttributeTypeEnum.DATE)) {
								asset.setAttributeSingle(attrid, Util.formatJdbcDate((Date)aData.getData()));
							} else if(AttributeTypeEnum.ASSET.equals(attributeDef.getType()) ||  AttributeTypeEnum.ASSETREFERENCE.equals(attributeDef.getType())){
									Object value = aData.getData();
									if(null != value) {
								asset.setAttributeSingle(attrid, Long.toString(((AssetId)value).getId()));
									}
							} else {
								asset.setAttributeSingle(attrid, aData.getData().toString());
							}
						}
					} else {
						if(required) {
							throw new AssetAccessException("Attribute "+attributeDef.getName()+" is required for AssetType "+data.getAssetId().getType()+" and can not be null");
						}
						asset.setAttributeSingle(attrid, null);
					}
					} else {		
						// For multi-valued attributes, absent AttributeData leaves the instance's
						// current value untouched, unlike the single-valued path, which sets null.
						if(null != aData) {
						List values = aData.getDataAsList();
						
						if(null != values && values.size() > 0) {
							if(required && (null == values || values.size() == 0)) {
								throw new AssetAccessException("Attribute "+attributeDef.getName()+" is required for AssetType "+data.getAssetId().getType()+" and can not be null");
							}
							if(attributeDef.getType().equals(AttributeTypeEnum.BLOB) || attributeDef.getType().equals(AttributeTypeEnum.URL)) {
								List<BlobObject> bs = aData.getDataAsList();
								BLOBList lists = new BLOBList(values.size());
								int i =0;
								final FTValList val = new FTValList();
								final String base = AssetUtil.getDocBase(_ics, assettype, true, attributeDef.getType());
								final List<WebReferencesBean> beans = new ArrayList<WebReferencesBean>();
								for(BlobObject b : bs) {
									byte[] bytes = new byte[0];
									String path = _getFolderName(base, b.getFoldername(), b.getFilename());
									try (final InputStream inputStream = b.getBinaryStream()) {
										if(null != inputStream) {
											bytes = inputStream.readAllBytes();
										}							
									} catch (IOException e) {
										throw new AssetAccessException(e);
									}
									val.setValBLOB("temp", bytes);
									// In setRow, i++ yields the 0-based row index and the
									// following Integer.toString(i) already sees the increment, so
									// the first blob goes to row 0 with ordinal 1 and the second
									// to row 1 with ordinal 2.
									lists.setRow(i++, b.getFilename(), path,Integer.toString(i),  val.getVal("temp"));								
									List<WebReference> refs = b.getWebReferences();
										if(null != refs && refs.size() > 0) {
											for(WebReference ref : refs) {
												WebReferencesBean bean = new WebReferencesBean();
												bean.setAssetid(String.valueOf(data.getAssetId().getId()));
												bean.setAssettype(data.getAssetId().getType());							
												if(null != ref.getPatternid() && ref.getPatternid() != 0) {
													// Here skipped pattern-based references are logged
													// as a warning rather than at debug level.
													_logger.warn("Unable to edit auto generated web references");
													continue;
												}
												bean.setDefault(ref.isDefault());
												bean.setField(attributeDef.getName());
												bean.setWebRoot(ref.getWebRoot());
												bean.setHttpstatus(ref.getHttpStatus());
												bean.setModifieddate(ref.getModifiedDate());
												bean.setCreateddate(ref.getCreatedDate());
												bean.setTemplate(ref.getTemplate());
												bean.setWrapper(ref.getWrapper());
												bean.setParams(ref.getParams());
												bean.setAssetURL(ref.getAssetUrl());
												bean.setRedirectURL(ref.getRedirectUrl());
												bean.setDevicegroup(ref.getDeviceGroup());
												// After the row is set, i equals this blob's 1-based
												// ordinal, so each reference points at the matching
												// list position.
												bean.setFieldIndex(String.valueOf(i));
												bean.setRedirectWebRoot(ref.getRedirectWebRoot());
												beans.add(bean);
											}										
										}								
								}
									// Beans are attached only after every blob has been read, so
									// an IOException on any blob attaches none of them.
									asset.getWebReferences().addAll(beans);
								asset.setAttribute(attrid, lists);
							} else {
								final ValueList lists = new ValueList(values.size());
								int i =0;
								for(Object value : values) {
									if(AttributeTypeEnum.DATE.equals(attributeDef.getType())) {
										Date v = (Date)value;
										// Same indexing as the BLOB rows: row index from 0,
										// ordinal text from 1.
										lists.setRow(i++, Util.formatJdbcDate(v), Integer.toString(i));
									} else if(AttributeTypeEnum.ASSET.equals(attributeDef.getType()) ||  AttributeTypeEnum.ASSETREFERENCE.equals(attributeDef.getType())){
										lists.setRow(i++, Long.toString(((AssetId)value).getId()), Integer.toString(i));
									}else {								
										lists.setRow(i++, value.toString(), Integer.toString(i));
									}
								}							
								asset.setAttribute(attrid, lists);
							}
						} else {
							// A null or empty value list rejects required attributes and otherwise
							// sets a null list on the attribute.
							if(required) {
								throw new AssetAccessException("Attribute "+attributeDef.getName()+" is required for AssetType "+data.getAssetId().getType()+" and can not be null");
							}						
							IListBasic list = null;
							asset.setAttribute(attrid, list);
						}
					}
					}
				} catch (AssetException e) {
					throw new AssetAccessException(e);
				} catch (NoSuchFieldException e) {
					throw new AssetAccessException(e);
				}
			}
		}
	}
	
	/**
	 * Picks the folder stored with a blob: strips the doc base prefix from the given folder, e.g.
	 * base /docs/ and folder /docs/img/a give img/a; if that leaves nothing usable, it takes the
	 * path part of the file name, and finally a directory from getBLOBDir seeded with the file
	 * name or an empty string.
	 */
	private String _getFolderName(String base, String foldername, String filename) {
		String ret = foldername;
		if(Utilities.goodString(ret) && ret.startsWith(base))  {
			ret = ret.substring(base.length()); 
		}
		if(!Utilities.goodString(ret)) {
			ret =  "";
		}
		if(!Utilities.goodString(ret) && Utilities.goodString(filename)) {
			ret = Utilities.pathFromSpec(filename);
		}
		if(!Utilities.goodString(ret)) {
			String seed = null == filename ? "" : filename;
			ret = Utilities.getBLOBDir(seed);
		}
		return ret;
	}
	
	/**
	 * Keeps the attribute definitions that are not metadata attributes, in their original order.
	 */
	private List<AttributeDef> _getFlexAttribute( AssetTypeDef def) {
		List<AttributeDef> defs = def.getAttributeDefs();
		List<AttributeDef> ret = new ArrayList<AttributeDef>();
		for(AttributeDef attribute : defs) {
			if(!attribute.isMetaDataAttribute()) {
				ret.add(attribute);
			}
		}
		return ret;
	}
}
