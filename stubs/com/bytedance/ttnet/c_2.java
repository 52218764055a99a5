// Stand-in for the TTNet SDK (outside SDK): hands out the raw HTTP client, under its short name.
// Calls go through the retrofit client stand-in (OkHttp).
package com.bytedance.ttnet;

import com.bytedance.retrofit2.IMetricsCollect;
import com.bytedance.retrofit2.IRequestInfo;
import com.bytedance.retrofit2.client.Call;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.client.b_2;
import com.bytedance.retrofit2.client.d_2;
import com.bytedance.ttnet.retrofit.SsRetrofitClient;

import java.io.IOException;

public final class c_2 {
    private static final SsRetrofitClient CLIENT = new SsRetrofitClient();

    private c_2() {}

    /** The client for url (one shared client serves every host). */
    public static com.bytedance.frameworks.baselib.network.http.c_2 a(String url) {
        return RawCall::new;
    }

    private static final class RawCall implements d_2, IMetricsCollect, IRequestInfo {
        private final b_2 request;
        private final com.bytedance.frameworks.baselib.network.http.a_2 info = new com.bytedance.frameworks.baselib.network.http.a_2();
        private volatile Call call;

        RawCall(b_2 request) {
            this.request = request;
            info.createTime = System.currentTimeMillis();
        }

        @Override
        public com.bytedance.retrofit2.client.c_2 a() throws IOException {
            info.f = info.startTime = System.currentTimeMillis();
            call = CLIENT.newSsCall(request);
            Response r = call.execute();
            info.i = info.finishTime = System.currentTimeMillis();
            info.s = info.i - info.f;
            com.bytedance.retrofit2.client.c_2 raw = new com.bytedance.retrofit2.client.c_2(r.getUrl(), r.getStatus(), r.getReason(), r.getHeaders(), r.getBody());
            raw.setExtraInfo(info);
            return raw;
        }

        @Override
        public void b() {
            Call c = call;
            if (c != null) c.finish();
        }

        @Override
        public Request c() {
            return request;
        }

        @Override
        public void d() {
        }

        @Override
        public Object e() {
            return info;
        }
    }
}
