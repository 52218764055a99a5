/*
 * Adapts the f_2 contract to NetHelper. It maps thrown exceptions to fixed result codes or carried
 * status codes, turns an optional timeout map into a ttnet request config passed as the call tag,
 * and forwards each request shape to the matching NetHelper method.
 */
package com.ss.android.bytedcert.adapter.network;

import android.util.Pair;

import com.bytedance.frameworks.baselib.network.http.b.c_2;
import com.bytedance.frameworks.baselib.network.http.b.d_2;
import com.bytedance.frameworks.baselib.network.http.cronet.connection.b_2;
import com.ss.android.bytedcert.c.f_2;

import java.util.Map;

public class NetWorkAdapter implements f_2 {

    @Override
    public int checkResponseException(Throwable e) {
        // c_2 is tested before d_2, so a throwable matching both gives 105. Anything else gives 0.
        if (e instanceof c_2) {
            return 105;
        }
        if (e instanceof d_2) {
            return -106;
        }
        return 0;
    }

    @Override
    public int getExceptionStatusCode(Throwable e) {
        // The status comes from the exception itself: a() for c_2 and c() for b_2. Any other
        // throwable gives 0.
        if (e instanceof c_2) {
           return ((c_2) e).a();
        }
        if (e instanceof b_2) {
            return ((b_2) e).c();
        }
        return 0;
    }

    private com.bytedance.ttnet.d.d_2 buildRequestConfig(Map<String, Object> config) {
        com.bytedance.ttnet.d.d_2 requestConfig = new com.bytedance.ttnet.d.d_2();
        // A null map or a missing key leaves the config's default for that field. Present values
        // must be Long: an Integer such as 5000 throws ClassCastException, while 5000L is copied.
        if (config != null) {
            if (config.containsKey("timeout_connect")) {
                requestConfig.c = (Long) config.get("timeout_connect");
            }
            if (config.containsKey("timeout_read")) {
                requestConfig.d = (Long) config.get("timeout_read");
            }
            if (config.containsKey("timeout_write")) {
                requestConfig.e = (Long) config.get("timeout_write");
            }
        }
        return requestConfig;
    }

    @Override
    public String executePostFile(String url, Map<String, String> headers, Map<String, Pair<String, byte[]>> parts) throws Exception {
        // Multipart uploads take no config map and always pass -1 as intervalMs.
        return NetHelper.postMultiPart2(-1, url, headers, parts);
    }

    @Override
    public String executeGet(String url, Map<String, String> headers, Map<String, String> params, Map<String, Object> config) throws Exception {
        com.bytedance.ttnet.d.d_2 requestConfig = buildRequestConfig(config);
        // The config object travels as the call's tag argument, not as a header or parameter.
        return NetHelper.get(url, headers, params, requestConfig);
    }

    @Override
    public String executePost(String url, Map<String, String> headers, String jsonBody, Map<String, Object> config) throws Exception {
        com.bytedance.ttnet.d.d_2 requestConfig = buildRequestConfig(config);
        return NetHelper.postBody2(url, headers, jsonBody, requestConfig);
    }

    @Override
    public String executePost(String url, Map<String, String> headers, Map<String, String> formBody, Map<String, Object> config) throws Exception {
        com.bytedance.ttnet.d.d_2 requestConfig = buildRequestConfig(config);
        return NetHelper.postForm(url, headers, formBody, requestConfig);
    }

}
