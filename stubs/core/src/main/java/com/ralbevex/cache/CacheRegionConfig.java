/*
 * Stand-in for the host interface com.ralbevex.cache.CacheRegionConfig: the settings of a cache
 * region.
 */
package com.ralbevex.cache;

public interface CacheRegionConfig {
}
