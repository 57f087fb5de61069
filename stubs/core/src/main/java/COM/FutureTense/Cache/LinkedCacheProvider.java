/*
 * Stand-in for the host class COM.FutureTense.Cache.LinkedCacheProvider: named cache regions,
 * created on first use.
 */
package COM.FutureTense.Cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ralbevex.cache.CacheRegionConfig;

public enum LinkedCacheProvider {
	INSTANCE;

	private final Map<String, LinkedCache> regions = new ConcurrentHashMap<String, LinkedCache>();

	/**
	 * The config is ignored here, so regions never evict or expire entries, unlike the host.
	 */
	public LinkedCache createIfAbsent(String region, CacheRegionConfig config) {
		return regions.computeIfAbsent(region, r -> new LinkedCache() {
			private final Map<Object, Object> map = new ConcurrentHashMap<Object, Object>();

			public Object get(Object key) {
				return map.get(key);
			}

			public Object put(Object key, Object value) {
				return map.put(key, value);
			}
		});
	}
}
