// Stand-in for OkGo 2.x (com.lzy.okgo), which Maven Central does not serve: the cache modes the app names.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always ask the server; nothing is kept. */
    NO_CACHE,
    /** Hand the kept answer to onCacheSuccess first (if there is one), then ask the server and keep its answer. */
    FIRST_CACHE_THEN_REQUEST
}
