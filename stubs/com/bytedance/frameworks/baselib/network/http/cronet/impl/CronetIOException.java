// Stand-in for TTNet's network base (outside SDK): a request that failed before a response came,
// with what the request recorded.
package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import com.bytedance.frameworks.baselib.network.http.HttpRequestInfo;

import java.io.IOException;

public class CronetIOException extends IOException {
    private final HttpRequestInfo requestInfo;

    public CronetIOException(IOException cause, HttpRequestInfo requestInfo) {
        super(cause.getMessage(), cause);
        this.requestInfo = requestInfo;
    }

    public HttpRequestInfo getRequestInfo() {
        return requestInfo;
    }
}
