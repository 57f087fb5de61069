/*
 * Stand-in for the host class com.ralbevex.cache.CacheRegionConfigImpl. The stand-in's regions
 * keep every entry, so no setting is read.
 */
package com.ralbevex.cache;

public class CacheRegionConfigImpl implements CacheRegionConfig {
	public CacheRegionConfigImpl(int size, boolean overflow, int timeToLive, int idle, boolean eternal,
			boolean diskPersistent, int diskExpiry) {
	}
}
