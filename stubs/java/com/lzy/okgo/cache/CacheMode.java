// Small stand-in for OkGo (com.lzy.okgo): how a request uses the kept cache (see Request.execute).
package com.lzy.okgo.cache;

public enum CacheMode {
    /** No cache read or written. */
    NO_CACHE,
    /** Request; on failure hand the cached answer (if any) to onCacheSuccess, then onError. */
    REQUEST_FAILED_READ_CACHE,
    /** Hand the cached answer (if any) to onCacheSuccess first, then request anyway. */
    FIRST_CACHE_THEN_REQUEST
}
