// Small stand-in for OkGo (com.lzy.okgo): global headers; the app only creates an empty one.
package com.lzy.okgo.model;

public class HttpHeaders {
}
