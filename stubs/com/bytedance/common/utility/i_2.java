// Stand-in for the common utility library (outside SDK): the app-wide HTTP client under its short name.
package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public abstract class i_2 extends NetworkClient {
    public static i_2 getDefault() {
        return (i_2) NetworkClient.getDefault();
    }

    /** Installs the app-wide client. */
    public static void a(i_2 client) {
        setDefault(client);
    }

    /** Request options: a is whether the app's common parameters are added. */
    public static class a_2 extends ReqContext {
        public boolean a = true;
    }

    /** GET. */
    public String a(String url, Map<String, String> headers, a_2 context) throws Exception {
        return get(url, headers, context);
    }

    /** POST of a form. */
    public String a(String url, List<Pair<String, String>> params) throws Exception {
        return post(url, params);
    }

    /** POST of bytes. */
    public String a(String url, byte[] data, boolean gzip, String contentType, boolean addCommonParams) throws Exception {
        return post(url, data, gzip, contentType, addCommonParams);
    }
}
