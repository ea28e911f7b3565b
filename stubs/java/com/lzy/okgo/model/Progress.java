// Small stand-in for OkGo (com.lzy.okgo): upload progress; this stand-in never reports any.
package com.lzy.okgo.model;

public class Progress {
}
