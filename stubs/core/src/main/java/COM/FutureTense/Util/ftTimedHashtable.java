/*
 * Stand-in for the host class COM.FutureTense.Util.ftTimedHashtable: a named, process-wide cache.
 */
package COM.FutureTense.Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Size, timeout, lru and sync are ignored; entries never expire here.
 */
public class ftTimedHashtable {
	private static final Map<String, ftTimedHashtable> TABLES = new ConcurrentHashMap<String, ftTimedHashtable>();
	private final Map<Object, Object> map = new ConcurrentHashMap<Object, Object>();

	public static ftTimedHashtable getInstance(String name, int size, int timeout, boolean lru, boolean sync) {
		return TABLES.computeIfAbsent(name, n -> new ftTimedHashtable());
	}

	public Object get(Object key) {
		return map.get(key);
	}

	public Object put(Object key, Object value) {
		return map.put(key, value);
	}
}
