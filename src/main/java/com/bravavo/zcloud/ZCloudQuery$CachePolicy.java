/*
 * Cache policy choices for a query; the ZCloudQuery constructor defaults to IGNORE_CACHE.
 */
package com.bravavo.zcloud;

public enum ZCloudQuery$CachePolicy {
    IGNORE_CACHE, CACHE_ONLY, NETWORK_ONLY, CACHE_ELSE_NETWORK, NETWORK_ELSE_CACHE, CACHE_THEN_NETWORK
}
