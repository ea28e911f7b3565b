// Small stand-in for OkGo (com.lzy.okgo): the hooks of a String request, all called on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    /** A 2xx answer. */
    public abstract void onSuccess(Response<String> response);

    /** A cached answer, as the request's CacheMode says. */
    public void onCacheSuccess(Response<String> response) {}

    /** A non-2xx answer (its body) or a network failure (null body). */
    public void onError(Response<String> response) {}

    /** Always last. */
    public void onFinish() {}

    /** Not reported by this stand-in. */
    public void uploadProgress(Progress progress) {}
}
