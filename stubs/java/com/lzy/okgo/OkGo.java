// Small stand-in for OkGo (com.lzy.okgo): global settings on top of OkHttp 3 and a kept answer cache.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class OkGo {
    /** The kept cache: cacheKey -> body of the last good answer, in memory for the life of the process. */
    public static final Map<String, String> CACHE = new ConcurrentHashMap<>();
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient client;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1; // kept only: cached answers do not expire
    private volatile int retryCount;

    public static OkGo getInstance() { return INSTANCE; }

    public static <T> GetRequest<T> get(String url) { return new GetRequest<>(url); }

    public static <T> PostRequest<T> post(String url) { return new PostRequest<>(url); }

    public OkGo init(Application app) { context = app; return this; }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) { client = okHttpClient; return this; }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /** Used by requests that set no cache mode of their own. */
    public OkGo setCacheMode(CacheMode mode) { cacheMode = mode; return this; }

    public CacheMode getCacheMode() { return cacheMode; }

    public OkGo setCacheTime(long time) { cacheTime = time; return this; }

    /** Extra tries after an IOException; read by each request when it executes. */
    public OkGo setRetryCount(int count) { retryCount = Math.max(0, count); return this; }

    public int getRetryCount() { return retryCount; }
}
