// Stand-in for TTNet's network base (outside SDK): what one request records about itself.
package com.bytedance.frameworks.baselib.network.http;

import android.util.Pair;

import java.util.UUID;

public class HttpRequestInfo extends com.bytedance.ttnet.d.b_2 {
    public RequestContext context;
    /** Base type and charset of the response's Content-Type. */
    public Pair<String, String> contentTypeInfo;
    public String requestLog;
    public String responseLog;
    public boolean cacheFlag;
    public boolean bdturingRetry;
    /** The response headers as JSON, once a response came. */
    public String headers;

    public static HttpRequestInfo create() {
        HttpRequestInfo info = new HttpRequestInfo();
        info.requestId = UUID.randomUUID().toString();
        return info;
    }
}
