/*
 * Implements the c_2 network contract through a retrofit2-style GeckoNetApi proxy that is created
 * once in the constructor. The two doPost forms and doGet each run one call and wrap the response
 * into the same d_2 result, built from the header map, response.e(), response.b() and
 * response.a().c(). downloadFile instead streams the response body in 2048-byte chunks into the
 * caller's buffer. The JSON post and the get first pass the url through j_2.a and send the second
 * element of the returned pair, while the form post sends the url as given.
 */
package com.ss.android.bytedcert.adapter.network;

import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.b_2;
import com.bytedance.frameworks.baselib.network.http.g.j_2;
import com.bytedance.geckox.i.c_2;
import com.bytedance.retrofit2.client.a_2;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.ae;
import com.bytedance.retrofit2.http.g_2;
import com.bytedance.retrofit2.http.h_2;
import com.bytedance.retrofit2.http.l_2;
import com.bytedance.retrofit2.http.t;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.f_2;
import com.bytedance.retrofit2.v;
import com.bytedance.ttnet.api.d_2;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeckoNetImpl implements c_2 {

    private final String host;
    private final GeckoNetApi api;

    public interface GeckoNetApi {
        @t
        com.bytedance.retrofit2.b_2<String> postBody(@ae String url,
                @com.bytedance.retrofit2.http.b_2 com.bytedance.retrofit2.mime.h_2 body);

        @g_2
        @t
        com.bytedance.retrofit2.b_2<String> doPost(@ae String url,
                @com.bytedance.retrofit2.http.f_2 Map<String, String> params);

        @Streaming
        @h_2
        com.bytedance.retrofit2.b_2<TypedInput> downloadFile(@ae String url, @l_2 List<a_2> header);

        @h_2
        com.bytedance.retrofit2.b_2<String> doGet(@ae String url);
    }

    public GeckoNetImpl() {
        host = "res.example";
        // The base URL is the plain string join of the two c_2 values, with no separator added, so
        // any slash between them must already be part of one of them.
        String baseUrl = com.ss.android.bytedcert.d.c_2.m() + com.ss.android.bytedcert.d.c_2.q();
        api = d_2.a(baseUrl, GeckoNetApi.class);
    }

    private String logTag = "GeckoNetImpl";

    public com.bytedance.geckox.i.d_2 doPost(String url, List<Pair<String, String>> params) throws Exception {
        Map<String, String> map = new HashMap<>();
        // Pairs are copied only when b_2.a(params) is false. If a name appears twice, the later
        // pair wins because HashMap.put overwrites: pairs (k,1),(k,2) send k=2.
        if (!b_2.a(params)) {
            for (Pair<String, String> pair : params) {
                map.put(pair.first, pair.second);
            }
        }
        Logger.e(logTag, "do post " + url);
        v<String> response = api.doPost(url, map).a();
        // The response fields are read in the same order as in the other doPost and in doGet, so
        // all three return results built the same way.
        return new com.bytedance.geckox.i.d_2(toHeaderMap(response.c()),
                response.e(), response.b(), response.a().c());
    }

    @Override
    public com.bytedance.geckox.i.d_2 doPost(String url, String jsonParam) throws Exception {
        // A null jsonParam throws NullPointerException on getBytes before any request is made.
        f_2 mimeType = new f_2("application/json", jsonParam.getBytes(Charset.forName("UTF-8")));
        // j_2.a gets an empty LinkedHashMap, and only pair.second is used as the request URL; the
        // original url string is not sent.
        Pair pair = j_2.a(url, new LinkedHashMap<>());
        v<String> response = api.postBody((String) pair.second, mimeType).a();
        // The log line runs only after the call returns, so a call that throws leaves no log entry
        // here.
        Logger.e(logTag, "do post 2" + pair.second);
        return new com.bytedance.geckox.i.d_2(toHeaderMap(response.c()),
                response.e(), response.b(), response.a().c());
    }

    @Override
    public void downloadFile(String url, long startPartialFileSize, com.bytedance.geckox.buffer.a.b_2 buffer)
            throws Exception {
        InputStream rawIs = null;
        InputStream is = null;
        int code = 0;
        try {
            Logger.e(logTag, "downloadFile " + url);
            // No extra headers are passed, and the response code is not checked before the body
            // stream is read.
            v<TypedInput> response = api.downloadFile(url, null).a();
            // code stays 0 if the call throws before this line, so a failure message showing code
            // 0 means no response was obtained.
            code = response.b();
            rawIs = response.e().in();
            is = new BufferedInputStream(rawIs);

            byte[] readBuff = new byte[2048];
            int len;
            // Each read copies up to 2048 bytes into buffer until read returns -1. A 5000-byte
            // body is written as 2048, 2048 and 904.
            while ((len = is.read(readBuff, 0, readBuff.length)) != -1) {
                buffer.write(readBuff, 0, len);
            }
        } catch (Exception e) {
            // Every failure, including one thrown by buffer.write, is rethrown as a
            // RuntimeException whose message carries the code, the url and the cause's message.
            throw new RuntimeException("downloadFile failed, code: " + code + ", url:" + url + ", caused by:" + e.getMessage(), e);
        } finally {
            // Runs on both success and failure. Only the buffered wrapper is passed, and is stays
            // null if the failure came before it was created.
            com.bytedance.geckox.utils.c_2.a(is);
        }
    }

    public com.bytedance.geckox.i.d_2 doGet(String url) throws Exception {
        Pair pair = j_2.a(url, new LinkedHashMap<>());
        v<String> response = api.doGet((String) pair.second).a();
        Logger.e(logTag, "do get " + pair.second);
        return new com.bytedance.geckox.i.d_2(toHeaderMap(response.c()),
                response.e(), response.b(), response.a().c());
    }

    /**
     * Returns an empty map when b_2.a(headers) holds. Otherwise each header is keyed by a(); for
     * repeated names the last value wins.
     */
    private Map<String, String> toHeaderMap(List<a_2> headers) {
        HashMap<String, String> headerMap = new HashMap<>();
        if (!b_2.a(headers)) {
            for (a_2 header : headers) {
                headerMap.put(header.a(), header.b());
            }
        }
        return headerMap;
    }
}
