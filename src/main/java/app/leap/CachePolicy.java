package app.leap;

/**
 * Tells whether data is read from the local cache, from the network, or both.
 */
public enum CachePolicy {

    /**
     * Constants follow the cache-versus-network choice named by each one.
     */
    IGNORE_CACHE,

    CACHE_ONLY,

    NETWORK_ONLY,

    CACHE_ELSE_NETWORK,

    NETWORK_ELSE_CACHE,

    CACHE_THEN_NETWORK,
}
