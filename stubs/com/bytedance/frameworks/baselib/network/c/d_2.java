// Stand-in for TTNet's network base (outside SDK): warms up a URL's connection ahead of use.
package com.bytedance.frameworks.baselib.network.c;

import com.bytedance.ttnet.retrofit.SsRetrofitClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() { return INSTANCE; }

    /** Opens a connection to the URL's host with a HEAD request, so later requests reuse it. */
    public void a(String url) {
        SsRetrofitClient.okHttpClient().newCall(new Request.Builder().url(url).head().build()).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {}
            @Override public void onResponse(Call call, Response response) { response.close(); }
        });
    }
}
