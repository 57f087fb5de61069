/*
 * Reads the sort specification and the rules of a Recommendation asset into nested attribute data,
 * so callers get them as ordinary list-of-map attributes. The base class is built with the asset
 * type and a special-attribute list, and it then calls retrieveSpecialAttributes with the
 * requested names. Each helper looks up its attribute definition on the inherited _def, takes the
 * field definitions from that definition's properties, and emits one map per sort spec or per
 * rule. If the definition or any field definition is missing, that attribute is left out rather
 * than partly filled.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.def.AttributeDef;
import com.ralbevex.engage.recommendation.AssetSort;
import com.ralbevex.engage.recommendation.DynamicQueryList;
import com.ralbevex.engage.recommendation.ListTypeEnum;
import com.ralbevex.engage.recommendation.RecommendationList;
import com.ralbevex.engage.recommendation.RecommendationRule;
import com.ralbevex.engage.recommendation.RelatedItemsList;
import com.ralbevex.engage.recommendation.StaticList;
import com.ralbevex.engage.recommendation.StaticQueryList;
import com.ralbevex.engage.recommendation.TemplateBasedList;
import com.ralbevex.engage.recommendation.impl.RecommendationInstance;
import com.openmarket.xcelerate.asset.AssetIdImpl;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendationReadStrategy extends
		AbstractSpecialAssetReadStrategy {
	
	private static final List<String> thisSpecialAttributes = Arrays.asList(new String[] { "eg_attrs" });
	
	public RecommendationReadStrategy(ICS ics) {
		super(ics, "Recommendation", thisSpecialAttributes);
	}

	/**
	 * A null name list means all attributes were requested, so both eg_sort and eg_rules are read;
	 * otherwise each is read only when named.
	 */
	@Override
	protected void retrieveSpecialAttributes(MutableAssetData data,
			IAsset asset, List<String> attributeNames) throws AssetAccessException {
		if (null == attributeNames || attributeNames.contains("eg_sort"))
			_getSortSpecs(data, asset);
		if (null == attributeNames || attributeNames.contains("eg_rules"))
			_getRules(data, asset);
	}
	
	private void _getSortSpecs(MutableAssetData data, IAsset asset) {
		// The cast assumes the loaded asset is a Recommendation instance; any other IAsset type
		// fails with ClassCastException.
		RecommendationInstance rec = (RecommendationInstance) asset;
		AttributeDef aDef = _findAttributeDef(
				"Recommendation",
				_def.getAttributeDefs(), "eg_sort");
		if (null == aDef)
			return;
		Map<String, AttributeDef> attrMap = aDef.getProperties().getDataMap();
		AttributeDef typeDef = attrMap.get("attrtype");
		AttributeDef nameDef = attrMap.get("attrname");
		AttributeDef dirDef = attrMap.get("dir");
		// All three field definitions are needed to build each entry, so one missing definition
		// drops the whole eg_sort attribute.
		if (null == typeDef || null == nameDef || null == dirDef)
			return;
		List<Map<String, AttributeData>> mList = new ArrayList<Map<String, AttributeData>>();
		// Each sort spec becomes a map keyed by the field definitions' names; for example a
		// descending sort on one attribute yields three entries holding its type, its name and the
		// direction's name.
		for (AssetSort spec: rec.getSortSpecification()) {
			Map<String, AttributeData> mMap = new HashMap<String, AttributeData>();
			mList.add(mMap);
			AttributeData typeData = new AttributeDataImpl(typeDef,
					typeDef.getName(), typeDef.getType(), spec.getAttributeType());
			mMap.put(typeDef.getName(), typeData);
			AttributeData nameData = new AttributeDataImpl(nameDef,
					nameDef.getName(), nameDef.getType(), spec.getAttributeName());
			mMap.put(nameDef.getName(), nameData);
			AttributeData dirData = new AttributeDataImpl(dirDef,
					dirDef.getName(), dirDef.getType(), spec.getDir().getName());
			mMap.put(dirDef.getName(), dirData);			
		}
		// The top-level value is built from the target data's asset type and the definition's name
		// and type, with the list of maps as its data; an asset with no sort specs still gets the
		// attribute, holding an empty list.
		AttributeData d = new AttributeDataImpl(data.getAssetId().getType(),
				null, aDef.getName(), aDef.getType(), mList);

		data.addAttributeData(d);
	}
	
	private void _getRules(MutableAssetData data, IAsset asset) {
		RecommendationInstance rec = (RecommendationInstance) asset;
		AttributeDef aDef = _findAttributeDef(
				"Recommendation",
				_def.getAttributeDefs(), "eg_rules");
		if (null == aDef)
			return;
		Map<String, AttributeDef> attrMap = aDef.getProperties().getDataMap();
		AttributeDef segDef = attrMap.get("segid");
		AttributeDef typeDef = attrMap.get("listtype");
		AttributeDef queryDef = attrMap.get("query");
		AttributeDef templateDef = attrMap.get("templateid");
		AttributeDef listIdDef = attrMap.get("listassetid");
		AttributeDef assocDef = attrMap.get("assocname");
		AttributeDef ratingsDef = attrMap.get("ratings");
		// All seven field definitions must exist even though each rule only fills the ones its
		// list type uses.
		if (null == segDef || null == typeDef || null == queryDef || null == templateDef || null == listIdDef || null == assocDef || null == ratingsDef)
			return;
		List<Map<String, AttributeData>> mList = new ArrayList<Map<String, AttributeData>>();
		for (RecommendationRule rule: rec.getAllRules()) {
			Map<String, AttributeData> mMap = new HashMap<String, AttributeData>();
			mList.add(mMap);
			RecommendationList list = rule.getRecommendationList();
			
			AttributeData segData = new AttributeDataImpl(segDef,
					segDef.getName(), segDef.getType(), rule.getSegmentId());
			mMap.put(segDef.getName(), segData);					
			// The list type is stored as the ListTypeEnum itself, not as a string, and the write
			// strategy casts it straight back.
			AttributeData typeData = new AttributeDataImpl(typeDef,
					typeDef.getName(), typeDef.getType(), list.getType());
			mMap.put(typeDef.getName(), typeData);
			
			// Only the fields of the matching list type are added: dynamic query gives query,
			// related items gives assocname, static gives listassetid and assocname, static query
			// gives all three, and template-based gives templateid. A type outside these five
			// keeps just segid, listtype and ratings.
			if (ListTypeEnum.DYNAMIC_QUERY.equals(list.getType())) {
				DynamicQueryList dqList = (DynamicQueryList) list;
				AttributeData queryData = new AttributeDataImpl(queryDef,
						queryDef.getName(), queryDef.getType(),
						dqList.getQuery());
				mMap.put(queryDef.getName(), queryData);										
			}
			else if (ListTypeEnum.RELATED_ITEMS.equals(list.getType())) {
				RelatedItemsList riList = (RelatedItemsList) list;
				AttributeData assocData = new AttributeDataImpl(assocDef,
					assocDef.getName(), assocDef.getType(),
					riList.getAssociationName());
				mMap.put(assocDef.getName(), assocData);
			}
			else if (ListTypeEnum.STATIC.equals(list.getType())) {
				StaticList sList = (StaticList) list;
				AttributeData listIdData = new AttributeDataImpl(listIdDef,
						listIdDef.getName(), listIdDef.getType(),
						sList.getListId());
				mMap.put(listIdDef.getName(), listIdData);		
				AttributeData assocData = new AttributeDataImpl(assocDef,
					assocDef.getName(), assocDef.getType(),
					sList.getAssociationName());
				mMap.put(assocDef.getName(), assocData);				
			}
			else if (ListTypeEnum.STATIC_QUERY.equals(list.getType())) {
				StaticQueryList sqList = (StaticQueryList) list;
				AttributeData listIdData = new AttributeDataImpl(listIdDef,
						listIdDef.getName(), listIdDef.getType(),
						sqList.getListId());
				mMap.put(listIdDef.getName(), listIdData);						
				AttributeData assocData = new AttributeDataImpl(assocDef,
					assocDef.getName(), assocDef.getType(),
					sqList.getAssociationName());
				mMap.put(assocDef.getName(), assocData);		
				AttributeData queryData = new AttributeDataImpl(queryDef,
						queryDef.getName(), queryDef.getType(),
						sqList.getQuery());
				mMap.put(queryDef.getName(), queryData);														
			}
			else if (ListTypeEnum.TEMPLATE_BASED.equals(list.getType())) {
				TemplateBasedList tbList = (TemplateBasedList) list;
				AttributeData tempalateData = new AttributeDataImpl(templateDef,
						templateDef.getName(), templateDef.getType(),
						new AssetIdImpl("CSElement", tbList.getTemplateId()));
				mMap.put(templateDef.getName(), tempalateData);					
			}	
			
			//ratings
			List<Map<String, AttributeData>> rList = new ArrayList<Map<String, AttributeData>>();
			// Each rating override becomes a map of asset id and rating. The ratings attribute is
			// added even when there are no overrides, holding an empty list.
			for (Map.Entry<AssetId, Integer> rating: list.getRatingOverrides().entrySet()) {
				Map<String, AttributeDef> rAttrMap = ratingsDef.getProperties().getDataMap();
				AttributeDef assetIdDef = rAttrMap.get("assetid");
				AttributeDef ratingDef = rAttrMap.get("rating");
				Map<String, AttributeData> rMap = new HashMap<String, AttributeData>();
				rList.add(rMap);
				AttributeData assetIdData = new AttributeDataImpl(assetIdDef, assetIdDef.getName(), assetIdDef.getType(), rating.getKey());
				rMap.put(assetIdDef.getName(), assetIdData);
				AttributeData ratingData = new AttributeDataImpl(ratingDef, ratingDef.getName(), ratingDef.getType(), rating.getValue());
				rMap.put(ratingDef.getName(), ratingData);
			}
			AttributeData ratingsData = new AttributeDataImpl(ratingsDef, ratingsDef.getName(), ratingsDef.getType(), rList);
			mMap.put(ratingsDef.getName(), ratingsData);
		}
		AttributeData d = new AttributeDataImpl(data.getAssetId().getType(),
				null, aDef.getName(), aDef.getType(), mList);

		data.addAttributeData(d);
	}

}
