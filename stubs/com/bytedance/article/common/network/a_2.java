// Stand-in for the network client the TTNet layer installs (outside SDK): sends each request through
// TTNet's client (OkHttp), adds the app's common parameters when asked, and throws the network
// layer's HTTP failure for a status outside 2xx.
package com.bytedance.article.common.network;

import android.util.Pair;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.i_2;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.b.c_2;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttnet.retrofit.SsRetrofitClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class a_2 extends i_2 {
    private final SsRetrofitClient client = new SsRetrofitClient();

    @Override
    public String get(String url, Map<String, String> headers, ReqContext context) throws Exception {
        List<Header> list = new ArrayList<>();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) list.add(new Header(e.getKey(), e.getValue()));
        }
        boolean common = !(context instanceof i_2.a_2) || ((i_2.a_2) context).a;
        return send("GET", common ? NetworkParams.addCommonParams(url, true) : url, list, null);
    }

    @Override
    public String post(String url, List<Pair<String, String>> params) throws Exception {
        byte[] form = NetworkUtils.format(params, "UTF-8").getBytes(StandardCharsets.UTF_8);
        return send("POST", NetworkParams.addCommonParams(url, true), new ArrayList<>(),
                new TypedByteArray("application/x-www-form-urlencoded; charset=UTF-8", form));
    }

    @Override
    public String post(String url, byte[] data, boolean gzip, String contentType, boolean addCommonParams) throws Exception {
        List<Header> headers = new ArrayList<>();
        if (gzip) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(out)) {
                z.write(data);
            }
            data = out.toByteArray();
            headers.add(new Header("Content-Encoding", "gzip"));
        }
        return send("POST", addCommonParams ? NetworkParams.addCommonParams(url, true) : url, headers,
                new TypedByteArray(contentType, data));
    }

    @Override
    public String post(String url, byte[] data, List<Pair<String, String>> headers, ReqContext context) throws Exception {
        List<Header> list = new ArrayList<>();
        String contentType = null;
        if (headers != null) {
            for (Pair<String, String> p : headers) {
                if ("content-type".equalsIgnoreCase(p.first)) contentType = p.second;
                else list.add(new Header(p.first, p.second));
            }
        }
        return send("POST", url, list, new TypedByteArray(contentType, data));
    }

    private String send(String method, String url, List<Header> headers, TypedOutput body) throws IOException {
        Request request = new Request.Builder().url(url).method(method, body).headers(headers).build();
        Response response = client.newSsCall(request).execute();
        if (!response.isSuccessful()) {
            throw new c_2(response.getStatus(), response.getReason());
        }
        if (response.getBody() == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.getBody().in()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
