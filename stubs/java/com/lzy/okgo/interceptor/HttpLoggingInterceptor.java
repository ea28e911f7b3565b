// Small stand-in for OkGo (com.lzy.okgo): an OkHttp interceptor that logs calls through java.util.logging.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    /** How much is logged: NONE nothing, BASIC the lines, HEADERS with headers, BODY with bodies too. */
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) { logger = Logger.getLogger(tag); }

    public void setPrintLevel(Level level) { printLevel = level; }

    /** The java.util.logging level the lines are logged at. */
    public void setColorLevel(java.util.logging.Level level) { colorLevel = level; }

    @Override public Response intercept(Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) return chain.proceed(request);
        boolean headers = level.compareTo(Level.HEADERS) >= 0, body = level == Level.BODY;
        log("--> " + request.method() + " " + request.url());
        if (headers && request.headers().size() > 0) log(request.headers().toString().trim());
        // At BODY this stub logs the request body whatever its content type, unlike OkGo's own
        // interceptor, which logs only plain-text bodies and notes others as omitted.
        if (body && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log(buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        log("<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        if (headers) log(response.headers().toString().trim());
        if (body) log(response.peekBody(1024 * 1024).string());
        return response;
    }

    private void log(String message) { logger.log(colorLevel, message); }
}
