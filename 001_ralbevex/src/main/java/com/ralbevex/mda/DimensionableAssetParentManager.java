/*
 * Marker interface for a parent manager; it declares no methods at all.
 */
package com.ralbevex.mda;

public interface DimensionableAssetParentManager {
	
}
