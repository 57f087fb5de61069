/*
 * Stand-in for the host interface COM.FutureTense.Cache.LinkedCache: one cache region.
 */
package COM.FutureTense.Cache;

public interface LinkedCache {
	Object get(Object key);

	Object put(Object key, Object value);
}
