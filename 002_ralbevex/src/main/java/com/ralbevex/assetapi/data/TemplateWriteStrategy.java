/*
 * Copies the template-specific attributes of an AssetData onto a TemplateInstance that is being
 * written. _getSpecialAttributes names the nine attributes handled here.
 * _populateSpecialAttributes runs seven populate steps in a fixed order: arguments, composition,
 * called, thumbnail, mapping, element, subtypes. Each step reads nested AttributeData, where a
 * structure is a Map keyed by field name and a repeated value is a list, and builds a fresh holder
 * object that it hands to the template through one setter. The element step also reads acl,
 * pagecriteria and ttype, and builds the site catalog entries.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.xcelerate.asset.TemplateInstance;
import com.openmarket.xcelerate.common.ArgStruct;
import com.openmarket.xcelerate.common.ArgumentList;
import com.openmarket.xcelerate.common.CalledValues;
import com.openmarket.xcelerate.common.CompositionValues;
import com.openmarket.xcelerate.common.ElementCatalogEntry;
import com.openmarket.xcelerate.common.MapValues;
import com.openmarket.xcelerate.common.SiteCatalogEntry;
import com.openmarket.xcelerate.common.SubtypeList;
import com.openmarket.xcelerate.common.ThumbnailValues;
import com.openmarket.xcelerate.interfaces.IArgumentList;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.IElementCatalogEntry;
import com.openmarket.xcelerate.interfaces.ISiteCatalogEntry;
import com.openmarket.xcelerate.interfaces.ISubtypeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TemplateWriteStrategy extends
		AbstractSpecialAssetTypeWriteStrategy {
	/**
	 * element, acl and pagecriteria serve twice: as entries in the special attribute list and as
	 * lookup keys inside _populateElement.
	 */
	private static String element = "element";

	private static String acl = "acl";

	private static String pagecriteria = "pagecriteria";

	private static final String SUBTYPES = "applicablesubtypes";

	/*
	 * List of special attributes of Template
	 */
	private static List<String> thisSpecialAttributes = Arrays.asList(
			"Arguments", "Composition", "Called", "Thumbnail", "Mapping",
			element, acl, pagecriteria, SUBTYPES);

	public TemplateWriteStrategy(ICS ics) {
		super(ics);
	}

	/**
	 * The returned list comes from Arrays.asList, so it is fixed-size and callers cannot add or
	 * remove entries.
	 */
	@Override
	protected List<String> _getSpecialAttributes() {
		return thisSpecialAttributes;
	}

	/**
	 * Each step casts ret to TemplateInstance, so ret must be a template asset, or a
	 * ClassCastException is thrown before anything is populated.
	 */
	@Override
	protected void _populateSpecialAttributes(final IAsset ret,
			final AssetData data) throws AssetAccessException {
		_populateArguments((TemplateInstance) ret, data);
		_populateComposition((TemplateInstance) ret, data);
		_populateCalled((TemplateInstance) ret, data);
		_populateThumbnail((TemplateInstance) ret, data);
		_populateMap((TemplateInstance) ret, data);
		_populateElement((TemplateInstance) ret, data);
		_populateSubtypes((TemplateInstance) ret, data);
	}

	/**
	 * Subtypes are set only when the attribute exists. An existing attribute whose list is null
	 * still installs an empty SubtypeList.
	 */
	private void _populateSubtypes(TemplateInstance templateInstance,
			AssetData data) {
		if(null != data
		&& null != data.getAttributeData(SUBTYPES)) {
			ISubtypeList slist = new SubtypeList();
			List<String> values =  data.getAttributeData(SUBTYPES).getDataAsList();
			if(null != values) {
				for(String val : values) {
					slist.addType(val);
				}
			}
			templateInstance.setSubtypes(slist);
		}
	}

	/**
	 * Each structure in the element list becomes one ElementCatalogEntry at the same index of
	 * elems. For example, two element structures with three siteentry items each give an array of
	 * length 2 and six calls to setSiteEntry.
	 */
	private void _populateElement(TemplateInstance templateInstance,
			AssetData data) throws AssetAccessException {
		if (null != data) {
			AttributeData d = data.getAttributeData(element);
			List<AttributeData> structureElements = d.getDataAsList();
			// A null element list becomes an empty list, so setElementEntries receives a
			// zero-length array.
			if (null == structureElements) {
				structureElements = new ArrayList<AttributeData>();
			}

			int size = structureElements.size();
			IElementCatalogEntry[] elems = new IElementCatalogEntry[size];

			int i = 0;

			List<String> acls = data.getAttributeData(acl).getDataAsList();
			// Only the first acl value is used, and it is applied to every site entry. An empty
			// acl list leaves the empty string.
			String aclValue = "";
			if (acls.size() > 0) {
				aclValue = acls.get(0);
			}
			List criteria = data.getAttributeData(
					TemplateWriteStrategy.pagecriteria).getDataAsList();

			for (AttributeData structureElement : structureElements) {
				Map<String, AttributeData> structureMap = (Map<String, AttributeData>) structureElement
						.getData();
				// elementname and url are required keys in each structure. description and the
				// resdetails fields may be absent and then become null.
				String elementname = (String) structureMap
						.get("elementname").getData();
				IElementCatalogEntry elem = new ElementCatalogEntry(_ics,elementname);
				// add description
				AttributeData descr = structureMap
						.get("description");
				elem.setDescription( descr!=null? (String) descr.getData(): null );

				// resdetails1
				AttributeData res1 = structureMap
						.get("resdetails1");
				elem.setResDetails1( res1!=null? (String) res1.getData():null);

				// resdetails2
				AttributeData res2 = structureMap
						.get("resdetails2");
				elem.setResDetails2( res2!=null? (String) res2.getData():null );
				
				// URL
				BlobObject blob = (BlobObject) structureMap
						.get("url").getData();
				// The blob's file name becomes the URL spec and its bytes become the file data.
				// The bytes are decoded with the platform default charset.
				elem.setUrlSpec(blob.getFilename());
				StringBuilder fileData = new StringBuilder();

				InputStream st = blob.getBinaryStream();
				// A blob with no stream gives empty file data. Otherwise try-with-resources closes
				// the stream after reading it, and an IOException is wrapped in
				// AssetAccessException.
				if( null != st){
					try (st) {
						byte[] bytes = st.readAllBytes();
						fileData.append(new String(bytes));
					} catch (IOException e) {
						throw new AssetAccessException(e);
					}
				}
				elem.setUrlFileData(fileData.toString());
				
				//cscacheinfo
				AttributeData cscacheinfoData = structureMap
						.get("cscacheinfo");
				// The cache and status fields are optional. A missing key gives null, which is
				// passed on unchanged to each site entry below.
				String cscacheinfo = cscacheinfoData!=null?(String) cscacheinfoData.getData():null;
				
				//sscacheinfo
				AttributeData sscacheinfoData = structureMap
						.get("sscacheinfo");
				String sscacheinfo = sscacheinfoData!=null?(String) sscacheinfoData.getData():null;

				
				//csstatus
				AttributeData csstatusData = structureMap
						.get("csstatus");
				String csstatus = csstatusData!=null?(String) csstatusData.getData():null;

				//siteentry
				List<AttributeData> siteentries = (List<AttributeData>)structureMap
						.get("siteentry").getData();
				
				for (AttributeData siteentry : siteentries) {
					SiteCatalogEntry entry = new SiteCatalogEntry();
					Map<String, AttributeData> structureSiteEntry = (Map<String, AttributeData>)siteentry.getData();
					
					// pagename and defaultarguments are required in each siteentry structure.
					String pagename = (String) structureSiteEntry.get("pagename").getData();
					List<AttributeData> args = (List<AttributeData>)structureSiteEntry.get("defaultarguments").getData();
					Map<String, String> defaultArgs = new HashMap<String, String>();
					
					// Each argument is a name/value structure. A repeated name overwrites the
					// earlier value in defaultArgs.
					for (AttributeData arg : args) {
						HashMap<String, AttributeData> map = (HashMap<String, AttributeData>)arg.getData();
						String name = (String) map.get("name").getData();
						String value = (String)map.get("value").getData();
						defaultArgs.put(name, value); 
					}
					
					//pagelet only
					String ttype = String.valueOf(data.getAttributeData("ttype").getData());					
					boolean pageletOnly = TemplateInstance.computePageletOnly(ttype);										
					entry.setPagename(pagename);
					entry.setRootelement(elementname);
					entry.set("cscacheinfo", cscacheinfo);
					entry.set("sscacheinfo", sscacheinfo);
					entry.setCsstatus(csstatus);
					entry.setAcl(aclValue);
					entry.getPageData().setPageCriteria(criteria);
					entry.getPageData().setDefaultArguments(defaultArgs);
					entry.getPageData().setPageletOnly(pageletOnly);
					// Every site entry built for this element is passed to setSiteEntry in turn,
					// each with the same rootelement, acl and criteria.
					templateInstance.setSiteEntry(entry);
				}
				
				elems[i] = elem;
				i++;
			}
			templateInstance.setElementEntries(elems);
		}
	}

	private void _populateMap(TemplateInstance templateInstance, AssetData data) {
		if (null != data) {
			AttributeData d = data.getAttributeData("Mapping");
			MapValues mapValues = new MapValues();
			// If Mapping is absent or its list is null, an empty MapValues is still installed on
			// the template.
			if (null != d) {
				List<AttributeData> structureMapping = d.getDataAsList();
				if (null != structureMapping) {
					for (AttributeData mappingData : structureMapping) {
						@SuppressWarnings("unchecked")
						Map<String, AttributeData> m = (Map<String, AttributeData>) mappingData
								.getData();
						String key = (String) m.get("key").getData();
						String site = (String) m.get("siteid").getData();
						String type = (String) m.get("type").getData();
						String value = (String) m.get("value").getData();

						// The site id arrives as a String and is parsed to a long, so "1234"
						// becomes 1234L. Text that is not numeric throws NumberFormatException.
						mapValues.setKey(Long.parseLong(site), key, type, value);

					}
				}
			}
			templateInstance.setMapValues(mapValues);
		}
	}

	private void _populateThumbnail(TemplateInstance templateInstance,
			AssetData data) throws AssetAccessException {
		if (null != data) {
			ThumbnailValues values = new ThumbnailValues();
			List<AttributeData> thumbnailValues = data.getAttributeData(
					"Thumbnail").getDataAsList();
			if (null != thumbnailValues) {
				for (AttributeData thumbnail : thumbnailValues) {
					@SuppressWarnings("unchecked")
					Map<String, AttributeData> thumbNailData = (Map<String, AttributeData>) thumbnail
							.getData();

					String theme = (String) thumbNailData.get("theme").getData();
					BlobObject thumb = (BlobObject) thumbNailData.get("thumb")
							.getData();

					FTValList valList = new FTValList();

					// A null stream is allowed here because try-with-resources skips closing a
					// null resource. The thumbnail is then stored with zero bytes.
					InputStream is = thumb.getBinaryStream();
					// A thumb without a stream is stored with zero bytes.
					byte[] bytes = new byte[0];
					
					try (is) {
						if (null != is) {
							bytes = is.readAllBytes();
						}
					} catch (IOException e) {
						throw new AssetAccessException(e);
					}
					
					// The bytes go into an FTValList as a BLOB under "thumbnail", and that same
					// value is read back out for addThumbnail together with the theme and file
					// name.
					valList.setValBLOB("thumbnail", bytes);

					values.addThumbnail(theme, thumb.getFilename(), valList
							.getVal("thumbnail"));
				}
			}
			templateInstance.setThumbnailValues(values);
		}
	}

	private void _populateCalled(TemplateInstance templateInstance,
			AssetData data) {
		if (null != data) {
			CalledValues values = new CalledValues();
			// Each Called item holds a plain String name. A missing attribute or list installs an
			// empty CalledValues.
			AttributeData calledData = data.getAttributeData("Called");
			if (null != calledData) {
				List<AttributeData> calledValues = calledData.getDataAsList();
				if (null != calledValues) {
					for (AttributeData d : calledValues) {
						values.addCalled((String) d.getData());
					}
				}
			}
			templateInstance.setCalledValues(values);
		}
	}

	private void _populateComposition(TemplateInstance templateInstance,
			AssetData data) {
		if (null != data) {
			CompositionValues values = new CompositionValues();
			AttributeData compData = data.getAttributeData("Composition");
			if (compData != null) {
				List<AttributeData> sComposition = compData.getDataAsList();
				if (null != sComposition) {
					for (AttributeData slot : sComposition) {
						@SuppressWarnings("unchecked")
						Map<String, AttributeData> slotMap = (Map<String, AttributeData>) slot
								.getData();
						// Each slot structure holds a slot name and a members list. Every member
						// adds one composition entry, with its asset id split into a type and a
						// decimal id string.
						String slotName = (String) slotMap.get("slot").getData();
						List<AttributeData> members = slotMap.get("members")
								.getDataAsList();
						for (AttributeData memberData : members) {
							@SuppressWarnings("unchecked")
							Map<String, AttributeData> member = (Map<String, AttributeData>) memberData
									.getData();
							String tname = (String) member.get("tname").getData();
							String theme = (String) member.get("theme").getData();
							String site = (String) member.get("site").getData();
							String context = (String) member.get("context")
									.getData();
							AssetId assetid = (AssetId) member.get("assetid")
									.getData();
							@SuppressWarnings("unchecked")
							Map<String, AttributeData> targs = (Map<String, AttributeData>) member
									.get("targs").getData();
							ArgumentList list = new ArgumentList();
							// The names and values of targs are parallel lists matched by index.
							// For example, names [a, b] with values [x, y] set a=x and b=y. The
							// values list must be at least as long as names.
							if (null != targs && !targs.isEmpty()) {
								List<String> names = targs.get("name")
										.getDataAsList();
								List<String> argValues = targs.get("value")
										.getDataAsList();
								if (null != names) {
									for (int i = 0; i < names.size(); i++) {
										((IArgumentList) list).set(names.get(i), argValues.get(i));
									}
								}
							}
							values.setCompositionEntry(slotName, site, context,
									assetid.getType(),
									String.valueOf(assetid.getId()), tname,
									theme, (IArgumentList) list);

						}
					}
				}
			}

			templateInstance.setCompValues(values);
		}
	}

	private void _populateArguments(TemplateInstance templateInstance,
			AssetData data) {
		if (null != data) {
			AttributeData argsData = data.getAttributeData("Arguments");
			ArgStruct args = new ArgStruct();
			// The argument list is iterated directly, so an existing Arguments attribute must
			// carry a non-null list. Empty structures are skipped.
			if (null != argsData) {
				List<AttributeData> argsList = argsData.getDataAsList();
				for (AttributeData arg : argsList) {
					@SuppressWarnings("unchecked")
					Map<String, AttributeData> argStructMap = (Map<String, AttributeData>) arg
							.getData();
					if (!argStructMap.isEmpty()) {
						String name = (String) argStructMap.get("name")
								.getData();
						String desc = (String) argStructMap.get("description")
								.getData();
						List<AttributeData> values = (List<AttributeData>) argStructMap
								.get("values").getData();
						// The value names and descriptions fill parallel arrays in list order. An
						// argument with no values is stored with null arrays.
						if (null != values && values.size() > 0) {
							String[] valueNames = new String[values.size()];
							String[] valueDescs = new String[values.size()];

							int i = 0;
							for (AttributeData value : values) {
								@SuppressWarnings("unchecked")
								Map<String, AttributeData> valueStructMap = (Map<String, AttributeData>) value
										.getData();

								String valueName = (String) valueStructMap.get(
										"value").getData();
								valueNames[i] = valueName;
								String valueDesc = (String) valueStructMap.get(
										"description").getData();
								valueDescs[i] = valueDesc;
								i++;
							}
							args.setArgument(name, desc, valueNames, valueDescs);
						} else {
							args.setArgument(name, desc, null, null);
						}
					}
				}
			}
			// The template receives a fresh ArgStruct whenever data is non-null, even when no
			// Arguments attribute is present.
			templateInstance.setArgs(args);
		}
	}
}
