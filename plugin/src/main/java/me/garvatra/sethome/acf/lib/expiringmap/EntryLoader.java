package me.garvatra.sethome.acf.lib.expiringmap;

/**
 * Interface that allows fallback to a callback mechanism for fetching
 * a value if one is not present in the map.
 *
 * @param <K> the type of key tracked by this loader
 * @param <V> the type of value produced by this map
 */
public interface EntryLoader<K, V> {

    /**
     * Load a value for the specific key.
     *
     * @param key the key provided
     * @return the value for the key provided
     */
    V load(K key);
}
