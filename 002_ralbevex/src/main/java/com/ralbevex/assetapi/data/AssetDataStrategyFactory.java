/*
 * Picks, for an asset type name and a flex flag, the read or write strategy that moves that type's
 * data to and from the database. Both methods test in the same kind of order: the flex flag, then
 * exact case-sensitive matches on fixed type names, then AssetUtil checks against the ICS, then
 * the basic fallback. The first test that passes decides, so an earlier branch hides any later one
 * that would also match. Each call builds a new strategy bound to the given ICS, and nothing is
 * cached between calls.
 */
package com.ralbevex.assetapi.data;

import COM.FutureTense.Interfaces.ICS;

import com.ralbevex.assetapi.common.AssetAccessException;
import com.ralbevex.assetapi.util.AssetUtil;

/**
 * This factory supply a strategy for an asset which specifies how the asset
 * data should be exchanged with database.
 */
public final class AssetDataStrategyFactory {
	
	public static AssetDataReadStrategy getReadStrategy(ICS ics,String assettype,boolean isFlex) throws AssetAccessException{
		// When isFlex is true the name is never looked at, so a flex type gets the flex strategy
		// even if its name is listed below.
		if (isFlex)
			return new FlexAssetDataReadStrategy(ics);

		// Putting the literal first means a null type name matches none of these names instead of
		// throwing here.
		if ("HistoryGroup".equals(assettype))
			return new HistoryGroupReadStrategy(ics);
		
		if ("AdvCols".equals(assettype))
			return new AdvColsReadStrategy(ics);
		
		if ("Segments".equals(assettype))
			return new SegmentsReadStrategy(ics);

		if ("Promotions".equals(assettype))
			return new PromotionsReadStrategy(ics);

		if ("Segments".equals(assettype))
			return new SegmentReadStrategy(ics);
		
		if ("ScalarVals".equals(assettype))
			return new ScalarValsReadStrategy(ics);

		if ("HFields".equals(assettype))
			return new HFieldsReadStrategy(ics);
		
		if ("HistoryVals".equals(assettype))
			return new HistoryValsReadStrategy(ics);
		
		if ("CSElement".equals(assettype))
			return new CSElementReadStrategy(ics);
		
		if ("Template".equals(assettype))
			return new TemplateReadStrategy(ics);

		if ("SiteEntry".equals(assettype))
			return new SiteEntryReadStrategy(ics);
		
		if ("SitePlan".equals(assettype))
			return new SitePlanAssetReadStrategy(ics);

		if ("DimensionSet".equals(assettype))
			return new DimensionSetReadStrategy(ics);

		if ("PageDefinition".equals(assettype)){
			// Unlike most named types, this strategy is also handed the type name.
			return new PageDefinitionReadStrategy(ics,assettype);
		}


		if ("Page".equals(assettype))
				return new ExtensiblePageReadStrategy(ics);

		// These checks query the ICS, so they run only when no fixed name matched; their order
		// decides which strategy a type passing more than one check gets.
		if (AssetUtil.isProxyAssetType(ics, assettype))
			return new ProxyReadStrategy(ics);
		
		if (AssetUtil.isFlexAttribute(ics, assettype))
			return new FlexAttributeReadStrategy(ics,assettype);
		
		if (AssetUtil.isFlexFilter(ics, assettype))
			return new FlexFilterReadStrategy(ics,assettype);
		
		if (AssetUtil.isFlexParentDef(ics, assettype))
			return new FlexPDReadStrategy(ics,assettype);

		if (AssetUtil.isFlexDef(ics, assettype))
			return new FlexDefReadStrategy(ics,assettype);

		// Any type that no earlier test picked out is read with the basic strategy.
		return new BasicAssetDataReadStrategy(ics);
	}
	
	/**
	 * Same shape as getReadStrategy: flex flag, then fixed names, then the AssetUtil checks, then
	 * the basic fallback.
	 */
	public static AssetDataWriteStrategy getWriteStrategy(ICS ics,String assettype,boolean isFlex) throws AssetAccessException{
		if (isFlex)
			return new FlexAssetDataWriteStrategy(ics);
		
		if ("HistoryGroup".equals(assettype))
			return new HistoryGroupWriteStrategy(ics);
		
		if ("AdvCols".equals(assettype))
			return new AdvColsWriteStrategy(ics);
		
		if ("Promotions".equals(assettype))
			return new PromotionWriteStrategy(ics);
		
		if ("Segments".equals(assettype))
			return new SegmentWriteStrategy(ics);
		
		if ("ScalarVals".equals(assettype))
			return new ScalarValsWriteStrategy(ics);
		
		if ("Segments".equals(assettype))
			return new SegmentsWriteStrategy(ics);
		
		if ("HFields".equals(assettype))
			return new HFieldsWriteStrategy(ics);
		
		if ("HistoryVals".equals(assettype))
			return new HistoryValsWriteStrategy(ics);
	
		if ("CSElement".equals(assettype))
			return new CSElementWiteStrategy(ics);
		
		if ("Template".equals(assettype))
			return new TemplateWriteStrategy(ics);
		
		if ("SiteEntry".equals(assettype))
			return new SiteEntryWriteStrategy(ics);
		
		if ("SitePlan".equals(assettype))
			return new SiteplanAssetWriteStrategy(ics);
		
		if ("DimensionSet".equals(assettype))
			return new DimensionSetWriteStrategy(ics);
		
		if ("PageDefinition".equals(assettype))
			return new PageDefinitionWriteStrategy(ics,assettype);

		
		if ("Page".equals(assettype))
			return new ExtensiblePageWriteStrategy(ics);

		if (AssetUtil.isProxyAssetType(ics, assettype))
			return new ProxyWriteStrategy(ics);

		if (AssetUtil.isFlexAttribute(ics, assettype))
			return new FlexAttributeWriteStrategy(ics,assettype);
		
		if (AssetUtil.isFlexFilter(ics, assettype))
			return new FlexFilterWriteStrategy(ics,assettype);
		
		if (AssetUtil.isFlexParentDef(ics, assettype))
			return new FlexPDWriteStrategy(ics,assettype);
		
		if (AssetUtil.isFlexDef(ics, assettype))
			return new FlexDefWriteStrategy(ics,assettype);
		
		// AssetDataManagerImpl.delete builds this same class directly, whatever the asset type.
		return new BasicAssetDataWriteStrategy(ics);
	}

}
