package me.garvatra.sethome.acf.lib.expiringmap;

/**
 * Interface that allows fallback to a callback mechanism for fetching
 * a value if one is not present in the map.
 * 
 * {@link ExpiringEntryLoader} classes can also specify custom expiration
 * intervals alongside the value retrieved.
 *
 * @param <K> the type of key tracked by this loader
 * @param <V> the type of value produced by this map
 */
public interface ExpiringEntryLoader<K, V> {

    /**
     * Load a value for the specific key.
     *
     * @param key the key provided
     * @return the value for the key that is wrapped with an optional expiration interval,
     *         this will return null if and only if the value to be put into the map
     *         is null
     */
    ExpiringValue<V> load(K key);
}
