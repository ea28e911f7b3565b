// Small stand-in for OkGo (com.lzy.okgo): a POST of the params as a form, or of a JSON body (upJson).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private String json;

    public PostRequest(String url) { super(url); }

    /** Sends json as the body (application/json) instead of the form. */
    public PostRequest<T> upJson(String json) { this.json = json; return this; }

    @Override protected okhttp3.Request.Builder build() {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            body = form.build();
        }
        return new okhttp3.Request.Builder().url(HttpUrl.get(url)).post(body);
    }
}
