package com.lzy.okgo.cache;

/**
 * Stand-in for OkGo 2.x's cache modes (com.lzy.okgo), named by the callers; the stand-in keeps no cache.
 */
public enum CacheMode {
    FIRST_CACHE_THEN_REQUEST,
    REQUEST_FAILED_READ_CACHE
}
