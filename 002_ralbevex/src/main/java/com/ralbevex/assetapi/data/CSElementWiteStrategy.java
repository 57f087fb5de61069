/*
 * Writes CSElement special attributes from AssetData back onto a CSElementInstance, reading the
 * same nested map shapes the read strategy builds. _getSpecialAttributes supplies the handled
 * names, and _populateSpecialAttributes fills arguments, composition, mapping and the element
 * catalog entry, in that order. Each step builds a fresh platform object (ArgStruct,
 * CompositionValues, MapValues or ElementCatalogEntry) and sets it on the instance instead of
 * merging with the existing one. Composition is set only when a Composition list is present.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.openmarket.xcelerate.asset.CSElementInstance;
import com.openmarket.xcelerate.common.ArgStruct;
import com.openmarket.xcelerate.common.ArgumentList;
import com.openmarket.xcelerate.common.CompositionValues;
import com.openmarket.xcelerate.common.ElementCatalogEntry;
import com.openmarket.xcelerate.common.MapValues;
import com.openmarket.xcelerate.interfaces.IArgumentList;
import com.openmarket.xcelerate.interfaces.IAsset;
import com.openmarket.xcelerate.interfaces.IElementCatalogEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 *This class writes the AssetData back to CSElement for attributes with types being list of Object Structures.
 *
 */
final class CSElementWiteStrategy extends AbstractSpecialAssetTypeWriteStrategy {
	/**
	 * These names must match the ones the read strategy emits, since the structured ones are read
	 * back by the same keys.
	 */
	private static List<String> thisSpecialAttributes = Arrays.asList(
			"Composition", "Mapping", "Arguments", "elementname",
			"resdetails1", "resdetails2", "url");

	public CSElementWiteStrategy(ICS ics) {
		super(ics);
	}

	@Override
	protected List<String> _getSpecialAttributes() {
		return thisSpecialAttributes;
	}

	@Override
	protected void _populateSpecialAttributes(IAsset ret, AssetData data)
			throws AssetAccessException {
		// The target is cast without a check, so an asset that is not a CSElementInstance throws
		// ClassCastException.
		this._populateArguments((CSElementInstance) ret, data);
		this._populateComposition((CSElementInstance) ret, data);
		this._populateMap((CSElementInstance) ret, data);
		this._populateElement((CSElementInstance) ret, data);
	}
	private void _populateElement(CSElementInstance instance, AssetData data) throws AssetAccessException {
		
		if (null != data) {
			// A new entry replaces the instance's catalog entry. The five attributes are
			// dereferenced directly, so each must be present in data.
			IElementCatalogEntry entry = new ElementCatalogEntry();
			String name = (String)data.getAttributeData("elementname").getData();
			String description = (String)data.getAttributeData("description").getData();
			String res1 = (String)data.getAttributeData("resdetails1").getData();
			String res2 = (String)data.getAttributeData("resdetails2").getData();
			BlobObject url = (BlobObject)data.getAttributeData("url").getData();
			entry.setElementname(name);
			entry.setDescription(description);
			entry.setResDetails1(res1);
			entry.setResDetails2(res2);
			// The url spec comes from the blob's file name, the reverse of _getUrl in the reader.
			entry.setUrlSpec(url.getFilename());
			// With no stream, the url file data stays unset on the new entry.
			InputStream s = url.getBinaryStream();
			if(null != s){
				// try-with-resources on the existing variable closes the stream after reading; an
				// IOException is wrapped in AssetAccessException.
				try (s) {
					byte[] bytes = s.readAllBytes();
					// Decodes with the platform default charset, matching the getBytes() call in
					// the reader.
					entry.setUrlFileData(new String(bytes));
				} catch (IOException e) {
					throw new AssetAccessException(e);
				}
			}
			instance.setElementEntry(entry);
		}
	}
	private void _populateMap(CSElementInstance instance, AssetData data) {
		if (null != data) {
			AttributeData d = data
					.getAttributeData("Mapping");
			// Without a Mapping attribute, an empty MapValues is still set, which clears any
			// earlier mapping.
			MapValues mapValues = new MapValues();
			if (null != d) {
				List<AttributeData> structureMapping = d.getDataAsList();
				if (null != structureMapping) {
					for (AttributeData mappingData : structureMapping) {
						@SuppressWarnings("unchecked")
						Map<String, AttributeData> m = (Map<String, AttributeData>) mappingData
								.getData();
						// Row keys match those the reader builds. siteid is parsed with
						// Long.parseLong, so a non-numeric value throws NumberFormatException.
						String key = (String) m.get("key").getData();
						String site = (String) m.get("siteid").getData();
						String type = (String) m.get("type").getData();
						String value = (String) m.get("value").getData();
						mapValues.setKey(Long.parseLong(site), key, type, value);
					}
				}
			}
			instance.setMapValues(mapValues);
		}
	}

	private void _populateComposition(CSElementInstance instance,
			AssetData data) {
		if (null != data) {
			CompositionValues values = new CompositionValues();
			AttributeData compData = data
					.getAttributeData("Composition");
			if (null != compData) {
				List<AttributeData> sComposition = compData.getDataAsList();
				if (null != sComposition) {
					for (AttributeData slot : sComposition) {
						@SuppressWarnings("unchecked")
						Map<String, AttributeData> slotMap = (Map<String, AttributeData>) slot
								.getData();
						// Each slot map carries its name under slot and its list of member maps
						// under members.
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
							String context = (String) member.get("context").getData();
							String assettype = (String) member.get("assettype").getData();
							String assetid = (String) member.get("assetid").getData();
							@SuppressWarnings("unchecked")
							Map<String, AttributeData> targs =
								(Map<String, AttributeData>) member
									.get("targs").getData();
							ArgumentList list = new ArgumentList();
							// targs holds parallel name and value lists paired by index. For
							// example, names [a, b] with values [1, 2] give set(a, 1) then set(b,
							// 2). An empty map leaves the argument list empty.
							if (null != targs && !targs.isEmpty()) {
								List<String> names = targs.get("name").getDataAsList();
								List<String> value = targs.get("value").getDataAsList();
								if (null != names) {
									for (int i = 0; i < names.size(); i++) {
										((IArgumentList) list).set(names.get(i), value.get(i));
									}
								}
							}
							// Adds one composition entry per member, keyed by slot, site and
							// context.
							values.setCompositionEntry(slotName, site,
									context, assettype, assetid, tname, theme, (IArgumentList) list );
						}
					}
					instance.setCompValues(values);
				}
			}
		}

	}

	private void _populateArguments(CSElementInstance instance, AssetData data) {

		if (null != data) {
			AttributeData argsData = data
					.getAttributeData("Arguments");
			// Without an Arguments attribute, an empty ArgStruct is still set on the instance.
			ArgStruct args = new ArgStruct();
			if (argsData != null) {
				List<AttributeData> argsList = argsData.getDataAsList();
				for (AttributeData arg : argsList) {
					@SuppressWarnings("unchecked")
					Map<String, AttributeData> argStructMap = (Map<String, AttributeData>) arg
							.getData();
					// Empty argument maps are skipped rather than added as nameless arguments.
					if (!argStructMap.isEmpty()) {
						String name = (String) argStructMap
								.get("name")
								.getData();
						String desc = (String) argStructMap
								.get(
										"description")
								.getData();
						@SuppressWarnings("unchecked")
						List<AttributeData> values = (List<AttributeData>) argStructMap
								.get(
										"values")
								.getData();
						// Value texts and descriptions go into two arrays filled in step, so index
						// i of each belongs to the same value. An argument with no values is set
						// with null arrays.
						if (null != values && values.size() > 0) {
							String[] valueNames = new String[values.size()];
							String[] valueDescs = new String[values.size()];
							int i = 0;
							for (AttributeData value : values) {
								@SuppressWarnings("unchecked")
								Map<String, AttributeData> valueStructMap = (Map<String, AttributeData>) value
										.getData();
								String valueName = (String) valueStructMap
										.get(
												"value")
										.getData();
								valueNames[i] = valueName;
								String valueDesc = (String) valueStructMap
										.get(
												"description")
										.getData();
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
			instance.setArgs(args);
		}
	}
}
