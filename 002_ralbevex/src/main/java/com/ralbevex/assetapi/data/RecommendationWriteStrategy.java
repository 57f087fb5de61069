/*
 * Writes eg_sort and eg_rules attribute data back into a Recommendation asset, using the same
 * layout the read strategy produces. The base class asks _getSpecialAttributes which names to
 * handle and then calls _populateSpecialAttributes, which fills the sort specs first and the rules
 * second on the same instance. Each helper replaces the asset's existing list only when the
 * incoming attribute has a list value. It skips entries whose fields are absent, null or of an
 * unhandled kind instead of failing.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.engage.recommendation.AssetSort;
import com.ralbevex.engage.recommendation.DynamicQueryList;
import com.ralbevex.engage.recommendation.ListTypeEnum;
import com.ralbevex.engage.recommendation.RecommendationList;
import com.ralbevex.engage.recommendation.RecommendationRule;
import com.ralbevex.engage.recommendation.RelatedItemsList;
import com.ralbevex.engage.recommendation.SortDirection;
import com.ralbevex.engage.recommendation.StaticList;
import com.ralbevex.engage.recommendation.StaticQueryList;
import com.ralbevex.engage.recommendation.TemplateBasedList;
import com.ralbevex.engage.recommendation.impl.RecommendationInstance;
import com.openmarket.xcelerate.interfaces.IAsset;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Populates the sort specifications and rules of a Recommendation asset from attribute data
 */
public class RecommendationWriteStrategy extends
		AbstractSpecialAssetTypeWriteStrategy {
	
	/**
	 * These names tell the base class which attributes this strategy writes itself rather than
	 * through normal attribute writing.
	 */
	private static List<String> thisSpecialAttributes = Arrays.asList("eg_sort", "eg_rules");
	
	public RecommendationWriteStrategy(ICS ics) {
		super(ics);
	}

	@Override
	protected List<String> _getSpecialAttributes() {
		return thisSpecialAttributes;
	}

	@Override
	protected void _populateSpecialAttributes(IAsset ret, AssetData data) throws AssetAccessException {
		// Both casts assume the asset is a Recommendation instance; another type fails with
		// ClassCastException before anything is written.
		_populateSortSpecs((RecommendationInstance)ret, data);
		_populateRules((RecommendationInstance)ret, data);		
	}
	
	private void _populateSortSpecs(RecommendationInstance rec, AssetData data) {
		AttributeData attrsData = data.getAttributeData("eg_sort");
		// A missing eg_sort attribute or a null list leaves the current sort specs untouched; only
		// a present list replaces them, and an empty list clears them.
		if (null == rec || null == attrsData)
			return;
		List<Map<String, AttributeData>> mList = attrsData.getDataAsList();
		if (null == mList)
			return;
		rec.getSortSpecification().clear();
		for (Map<String, AttributeData> mMap: mList) {
			AttributeData attrnameData = mMap.get("attrname");
			AttributeData attrtypeData = mMap.get("attrtype");
			AttributeData dirData = mMap.get("dir");
			if (attrnameData == null || attrtypeData == null || dirData == null)
				continue;
			// The fields are cast to String, so a value of another type raises ClassCastException
			// rather than being skipped.
			String attrname = (String) attrnameData.getData();
			String attrtype = (String) attrtypeData.getData();
			String dir = (String) dirData.getData();
			if (null == attrname || null == attrtype || null == dir)
				continue;
			// Only an exact match with DESC's name sorts descending; any other direction string,
			// including a different letter case or an unknown word, falls back to ascending.
			AssetSort sort = new AssetSort(attrtype, attrname, SortDirection.DESC.getName().equals(dir) ? SortDirection.DESC : SortDirection.ASC);
			rec.getSortSpecification().add(sort);
		}
	}
	
	/**
	 * Builds a list for each eg_rules entry from the fields its list type needs and adds it as the
	 * rule of its segment. Entries that are incomplete or of an unknown type are skipped.
	 */
	private void _populateRules(RecommendationInstance rec, AssetData data) {
		AttributeData attrsData = data.getAttributeData("eg_rules");
		if (null == rec || null == attrsData)
			return;
		List<Map<String, AttributeData>> mList = attrsData.getDataAsList();
		if (null == mList)
			return;
		// Existing rules are cleared before the loop, so the asset ends up with exactly the
		// complete entries from this list, in list order.
		rec.getAllRules().clear();
		for (Map<String, AttributeData> mMap: mList) {
			AttributeData segData = mMap.get("segid");
			AttributeData typeData = mMap.get("listtype");
			if (null == segData || null == typeData)
				continue;
			// segid must hold a Long and listtype a ListTypeEnum, matching what the read strategy
			// stores; other types raise ClassCastException.
			Long segId = (Long) segData.getData();
			ListTypeEnum listType = (ListTypeEnum) typeData.getData();
			if (null == segId || null == listType)
				continue;
			RecommendationList list = null;
			if (ListTypeEnum.DYNAMIC_QUERY.equals(listType)) {
				AttributeData queryData = mMap.get("query");
				if (null == queryData)
					continue;
				String query = (String) queryData.getData();
				if (null == query)
					continue;
				list = new DynamicQueryList(query);
			}
			else if (ListTypeEnum.RELATED_ITEMS.equals(listType)) {
				AttributeData assocData = mMap.get("assocname");
				if (null == assocData)
					continue;
				String assoc = (String) assocData.getData();
				if (null == assoc)
					continue;
				list = new RelatedItemsList(assoc);
			}
			else if (ListTypeEnum.STATIC.equals(listType)) {	
				AttributeData listIdData = mMap.get("listassetid");
				AttributeData assocData = mMap.get("assocname");
				if (null == listIdData || null == assocData)
					continue;
				AssetId listId = (AssetId) listIdData.getData();
				String assoc = (String) assocData.getData();
				if (null == listId || null == assoc)
					continue;
				list = new StaticList(listId, assoc);
			}
			else if (ListTypeEnum.STATIC_QUERY.equals(listType)) {
				AttributeData listIdData = mMap.get("listassetid");
				AttributeData assocData = mMap.get("assocname");
				AttributeData queryData = mMap.get("query");				
				if (null == listIdData || null == assocData || null == queryData)
					continue;
				AssetId listId = (AssetId) listIdData.getData();
				String assoc = (String) assocData.getData();
				String query = (String) queryData.getData();			
				if (null == listId || null == assoc || null == query)
					continue;
				list = new StaticQueryList(query, listId, assoc);					
			}
			else if (ListTypeEnum.TEMPLATE_BASED.equals(listType)) {
				AttributeData templIdData = mMap.get("templateid");
				if (null == templIdData)
					continue;
				AssetId templateId = (AssetId) templIdData.getData();
				if (null == templateId)
					continue;
				// Only the numeric part of the template asset id is kept; its type is not checked.
				list = new TemplateBasedList(templateId.getId());					
			}
			else
				continue;
			//ratings
			AttributeData ratingsData = mMap.get("ratings");
			// Ratings are optional. A missing or incomplete rating entry is dropped without
			// dropping the rule, and a repeated asset id keeps the last rating put.
			if (null != ratingsData) {
				List<Map<String, AttributeData>> rList = ratingsData.getDataAsList();
				if (null != rList) {
					for (Map<String, AttributeData> rMap: rList) {
						AttributeData assetIdData = rMap.get("assetid");
						AttributeData ratingData = rMap.get("rating");
						if (null != assetIdData && null != ratingData) {
							AssetId assetId = (AssetId) assetIdData.getData();
							Integer rating = (Integer) ratingData.getData();
							if (null != assetId && null != rating)
								list.getRatingOverrides().put(assetId, rating);
						}
					}
				}
			}
			rec.getAllRules().add(new RecommendationRule(list, segId));
		}
	}
}
