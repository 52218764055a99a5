// Stand-in for the common utility library (outside SDK): the app-wide HTTP client the network
// layer installs (see i_2.a); null until then.
package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public abstract class NetworkClient {
    private static volatile NetworkClient defaultClient;

    public static NetworkClient getDefault() {
        return defaultClient;
    }

    static void setDefault(NetworkClient client) {
        defaultClient = client;
    }

    /** Per-request options. */
    public static class ReqContext {
    }

    /** GET with the headers; the body as text. */
    public abstract String get(String url, Map<String, String> headers, ReqContext context) throws Exception;

    /** POST of the pairs as a form. */
    public abstract String post(String url, List<Pair<String, String>> params) throws Exception;

    /** POST of the bytes, gzipped when asked, with the app's common parameters when asked. */
    public abstract String post(String url, byte[] data, boolean gzip, String contentType, boolean addCommonParams)
            throws Exception;

    /** POST of the bytes with the headers. */
    public abstract String post(String url, byte[] data, List<Pair<String, String>> headers, ReqContext context)
            throws Exception;

    /** POST of the bytes with the headers given as a map. */
    public String post(String url, byte[] data, Map<String, String> headers, ReqContext context) throws Exception {
        List<Pair<String, String>> pairs = new java.util.ArrayList<>();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            pairs.add(new Pair<>(header.getKey(), header.getValue()));
        }
        return post(url, data, pairs, context);
    }
}
