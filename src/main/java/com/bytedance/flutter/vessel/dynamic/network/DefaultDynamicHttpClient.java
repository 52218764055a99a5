/*
 * Performs the POST used by the config fetch through the request API declared below and returns
 * the reply body as a string, or null when the reply is not accepted.
 */
package com.bytedance.flutter.vessel.dynamic.network;

import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;
import com.bytedance.retrofit2.b_2;
import com.bytedance.retrofit2.http.ae;
import com.bytedance.retrofit2.http.n_2;
import com.bytedance.retrofit2.http.o;
import com.bytedance.retrofit2.http.t;
import com.bytedance.retrofit2.mime.f_2;
import com.bytedance.retrofit2.mime.h_2;
import com.bytedance.retrofit2.v;
import com.bytedance.ttnet.api.d_2;

public class DefaultDynamicHttpClient implements IDynamicHttpClient {
    private final static String TAG = "vessel-DefaultDynamicHttpClient";

    @Override
    public String executePost(int bytes, String url, byte[] body, String contentType) throws Exception {
        PluginRequestApi requestApi = d_2.a(url, PluginRequestApi.class);
        f_2 requestBody = new f_2(contentType, body);
        // url is passed again as the call's target, and bytes as its maxParseBytes argument.
        b_2<String> call = requestApi.post(url, requestBody, bytes);
        v<String> response = call.a();

        DynamicLogger.d(TAG, "executePost: " + response.a().a());
        // The body from response.e() is returned only when response.d() is true. Otherwise null
        // comes back, which BaseServerConfigManager treats as an empty reply.
        if (response.d()) {
            return response.e();
        }

        return null;
    }

    /**
     * Declares the single POST call with an "Accept: application/json" header; callers receive the
     * body as a String.
     */
    public interface PluginRequestApi {
        @n_2(a = {"Accept: application/json"})
        @t
        b_2<String> post(@ae String url,
                         @com.bytedance.retrofit2.http.b_2 h_2 body,
                         @o int maxParseBytes
        );
    }
}
