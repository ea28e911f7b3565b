// Small stand-in for OkGo (com.lzy.okgo): a request builder run on OkHttp's async dispatcher.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String cacheKey;
    private CacheMode cacheMode;

    protected Request(String url) { this.url = url.trim(); }

    @SuppressWarnings("unchecked")
    private R self() { return (R) this; }

    public R cacheKey(String key) { cacheKey = key; return self(); }

    public R cacheMode(CacheMode mode) { cacheMode = mode; return self(); }

    public R headers(String key, String value) { headers.put(key, value == null ? "" : value); return self(); }

    public R params(String key, String value) { params.put(key, value == null ? "" : value); return self(); }

    /** The OkHttp request: address, method and body. */
    protected abstract okhttp3.Request.Builder build();

    /** Sends the request; every callback runs on the main thread, onFinish last. */
    public void execute(final StringCallback callback) {
        // This stub never calls onStart before sending, unlike OkGo, whose callbacks get onStart
        // first.
        final Handler main = new Handler(Looper.getMainLooper());
        final CacheMode mode = cacheMode != null ? cacheMode : OkGo.getInstance().getCacheMode();
        final int retries = OkGo.getInstance().getRetryCount();
        final okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = build();
            for (Map.Entry<String, String> e : headers.entrySet()) builder.addHeader(e.getKey(), e.getValue());
            request = builder.build();
        } catch (IllegalArgumentException e) { // a bad address: fail like a network error
            main.post(() -> { try { callback.onError(new Response<>(null)); } finally { callback.onFinish(); } });
            return;
        }
        final String key = cacheKey != null ? cacheKey : request.url().toString();
        // Cached answers never expire in this stub, and OkGo's cache time is never read, unlike
        // OkGo, which checks cached entries against the cache time.
        final String early = mode == CacheMode.FIRST_CACHE_THEN_REQUEST ? OkGo.CACHE.get(key) : null;
        if (early != null) main.post(() -> callback.onCacheSuccess(new Response<>(early)));
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            int tries;

            @Override public void onFailure(Call call, IOException e) {
                if (tries++ < retries) call.clone().enqueue(this);
                else deliver(null, false);
            }

            @Override public void onResponse(Call call, okhttp3.Response response) {
                String body;
                try (ResponseBody rb = response.body()) {
                    body = rb == null ? "" : rb.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                deliver(body, response.isSuccessful());
            }

            private void deliver(final String body, final boolean ok) {
                if (ok && mode != CacheMode.NO_CACHE) OkGo.CACHE.put(key, body);
                final String cached = !ok && mode == CacheMode.REQUEST_FAILED_READ_CACHE ? OkGo.CACHE.get(key) : null;
                main.post(() -> {
                    try {
                        if (ok) {
                            callback.onSuccess(new Response<>(body));
                        } else {
                            if (cached != null) callback.onCacheSuccess(new Response<>(cached));
                            callback.onError(new Response<>(body));
                        }
                    } finally {
                        callback.onFinish();
                    }
                });
            }
        });
    }
}
