/*
 * Stand-in for the host class com.ralbevex.cache.CacheRegionConfigImpl.
 */
package com.ralbevex.cache;

public class CacheRegionConfigImpl implements CacheRegionConfig {
	private final int size;

	public CacheRegionConfigImpl(int size, boolean overflow, int timeToLive, int idle, boolean eternal,
			boolean diskPersistent, int diskExpiry) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}
