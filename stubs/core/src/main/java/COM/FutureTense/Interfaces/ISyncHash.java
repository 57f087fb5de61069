/*
 * Stand-in for the host interface COM.FutureTense.Interfaces.ISyncHash: a named, shared,
 * thread-safe map.
 */
package COM.FutureTense.Interfaces;

public interface ISyncHash {
	Object get(Object key);

	Object put(Object key, Object value);

	java.util.Set<Object> keySet();
}
