package me.garvatra.sethome.acf.lib.expiringmap;

/**
 * Interface that allows callbacks from expiring events.
 *
 * @param <K> the type of key tracked by this loader
 * @param <V> the type of value produced by this map
 */
public interface ExpirationListener<K, V> {

    /**
     * Called when an event was expired
     *
     * @param key
     * @param value
     */
    void expired(K key, V value);
}
