// Small stand-in for OkGo (com.lzy.okgo): an answer handed to the callback.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    public Response(T body) { this.body = body; }

    /** The body; null when the request failed without an answer. */
    public T body() { return body; }
}
