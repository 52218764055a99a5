/*
 * Static helpers that turn a url, a header map and a body into one NetService call and return its
 * body as a string. createService picks the service: a url that does not start with "http" goes
 * through the default service, and an absolute url through a g_2 router. executeCall runs the
 * call, and each public method returns the literal "request error" when no call was produced.
 */
package com.ss.android.bytedcert.adapter.network;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.retrofit2.b_2;
import com.bytedance.retrofit2.client.a_2;
import com.bytedance.retrofit2.mime.f_2;
import com.bytedance.retrofit2.mime.h_2;
import com.bytedance.retrofit2.mime.i_2;
import com.bytedance.retrofit2.v;
import com.bytedance.ttnet.api.d_2;
import com.ss.android.bytedcert.d.c_2;
import com.ss.android.bytedcert.model.api.g_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetHelper {

    private static NetService getService() {
        // The default service is bound to c_2.b(); relative urls are resolved against it.
        return d_2.a(c_2.b(), NetService.class);
    }

    private static v<String> executeCall(b_2<String> call) throws Exception {
        // A null call yields null here, which every caller maps to "request error" rather than
        // throwing.
        return call != null ? call.a() : null;
    }

    private static NetService createService(String url) {
        // A null url throws NullPointerException here. "https" urls also match, because only the
        // prefix "http" is tested.
        if (!url.startsWith("http")) {
            return getService();
        }
        g_2 hostRouter = new g_2(url);
        // c() must run on the router before a() supplies the base URL for the service.
        hostRouter.c();
        return d_2.a(hostRouter.a(), NetService.class);
    }

    private static List<a_2> toHeaderList(Map<String, String> headers) {
        List<a_2> headerList = new ArrayList<>();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Null entries are skipped; a null or empty map gives an empty list rather than
                // null.
                if (entry != null) {
                    headerList.add(new a_2(entry.getKey(), entry.getValue()));
                }
            }
        }
        return headerList;
    }

    public static String postForm(String url, Map<String, String> headers, Map<String, String> params, Object cacheKey) throws Exception {
        NetService service = createService(url);
        b_2<String> call = service.doPost(true, url, toHeaderList(headers), params, cacheKey);
        v<String> response = executeCall(call);
        return response == null ? "request error" : response.e();
    }

    public static String postMultiPart2(int intervalMs, String url, Map<String, String> headers, Map<String, Pair<String, byte[]>> parts) throws Exception {
        Map<String, h_2> map = new HashMap<>();

        // headers must not be null, because entrySet is called with no check. Entries with an
        // empty key or value are dropped. The rest become text parts in the same map as the file
        // parts, not HTTP headers.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                map.put(key, new i_2(value));
            }
        }

        if (parts != null && parts.size() != 0) {
            Set<Map.Entry<String, Pair<String, byte[]>>> entrySet = parts.entrySet();
            Iterator iterator = entrySet.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Pair<String, byte[]>> entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                Pair<String, byte[]> value = entry.getValue();
                if (!TextUtils.isEmpty(key) && value != null) {
                    String mimeType = value.first;
                    byte[] content = (byte[]) value.second;
                    // A part is kept only when its key and mime type are non-empty and its content
                    // and pair are non-null. Since parts are added after the header entries, a
                    // part with the same key replaces one: header a=1 plus part a=("image/png",
                    // bytes) sends only the bytes.
                    if (!TextUtils.isEmpty(mimeType) && content != null) {
                        h_2 typedByteArray = new f_2("application/octet-stream", content, mimeType);
                        map.put(key, typedByteArray);
                    }
                }
            }
        }

        // The service always comes from getService, never createService, so an absolute url is not
        // rerouted here.
        NetService service = getService();
        // params and extraHeader are null, so headers reach the server only as parts.
        b_2<String> call = service.postMultiPart(true, intervalMs, url, null, map, null);
        v<String> response = executeCall(call);
        return response == null ? "request error" : response.e();
    }

    public static String postBody2(String url, Map<String, String> headers, String body, Object cacheKey) throws Exception {
        NetService service = createService(url);
        b_2<String> call = service.postBody(true, url, toHeaderList(headers), new i_2(body), cacheKey);
        v<String> response = executeCall(call);
        return response == null ? "request error" : response.e();
    }

    public static String get(String url, Map<String, String> headers, Map<String, String> params, Object cacheKey) throws Exception {
        NetService service = createService(url);
        b_2<String> call = service.doGet(true, url, params, toHeaderList(headers), cacheKey);
        v<String> response = executeCall(call);
        return response == null ? "request error" : response.e();
    }

}
