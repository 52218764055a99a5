// Stand-in for the TTNet SDK (outside SDK): the client that sends requests, here through OkHttp.
package com.bytedance.ttnet.retrofit;

import com.bytedance.retrofit2.client.Call;
import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.bytedance.frameworks.baselib.network.http.HttpRequestInfo;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.net.base.http.request.BaseRequestContext;
import com.bytedance.ttnet.d.d_2;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

public class SsRetrofitClient implements Client {
    private static final OkHttpClient OK_HTTP = new OkHttpClient();

    /** The shared OkHttp client every request goes through. */
    public static OkHttpClient okHttpClient() {
        return OK_HTTP;
    }

    @Override
    public Call newSsCall(Request request) {
        return new OkCall(request);
    }

    private static final class OkCall implements Call {
        private final Request request;
        private volatile okhttp3.Call call;
        private volatile okhttp3.Response response;

        OkCall(Request request) {
            this.request = request;
        }

        @Override
        public Request getRequest() {
            return request;
        }

        @Override
        public Response execute() throws IOException {
            okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(request.getUrl());
            for (Header h : request.getHeaders()) b.addHeader(h.getName(), h.getValue());
            TypedOutput body = request.getBody();
            RequestBody okBody = null;
            if (body != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                body.writeTo(out);
                okBody = RequestBody.create(out.toByteArray(), body.mimeType() == null ? null : MediaType.parse(body.mimeType()));
            } else if (HttpMethod.requiresRequestBody(request.getMethod())) {
                okBody = RequestBody.create(new byte[0], null);
            }
            b.method(request.getMethod(), okBody);
            call = clientFor(request.getExtraInfo()).newCall(b.build());
            okhttp3.Response r;
            try {
                r = call.execute();
            } catch (IOException e) {
                HttpRequestInfo info = HttpRequestInfo.create();
                throw new CronetIOException(e, info);
            }
            response = r;
            List<Header> headers = new ArrayList<>();
            Headers h = r.headers();
            for (int i = 0; i < h.size(); i++) headers.add(new Header(h.name(i), h.value(i)));
            ResponseBody rb = r.body();
            String mime = rb.contentType() == null ? null : rb.contentType().toString();
            TypedInput input;
            if (request.isStreaming()) {
                input = new TypedInput() {
                    @Override public String mimeType() { return mime; }
                    @Override public long length() { return rb.contentLength(); }
                    @Override public InputStream in() { return rb.byteStream(); }
                };
            } else {
                try {
                    byte[] bytes = rb.bytes();
                    if (request.getMaxLength() > 0 && bytes.length > request.getMaxLength()) {
                        throw new IOException("response over " + request.getMaxLength() + " bytes");
                    }
                    input = new com.bytedance.retrofit2.mime.f_2(mime, bytes);
                } finally {
                    r.close();
                }
            }
            return new Response(r.request().url().toString(), r.code(), r.message(), headers, input);
        }

        /** The shared client, or one with the request's own redirect and timeout options. */
        private static OkHttpClient clientFor(Object extra) {
            if (extra instanceof BaseRequestContext && !((BaseRequestContext) extra).followRedirects) {
                return OK_HTTP.newBuilder().followRedirects(false).followSslRedirects(false).build();
            }
            if (extra instanceof d_2) {
                d_2 o = (d_2) extra;
                OkHttpClient.Builder ob = OK_HTTP.newBuilder().followRedirects(o.q).followSslRedirects(o.q);
                if (o.c > 0) ob.connectTimeout(o.c, TimeUnit.MILLISECONDS);
                if (o.d > 0) ob.readTimeout(o.d, TimeUnit.MILLISECONDS);
                if (o.e > 0) ob.writeTimeout(o.e, TimeUnit.MILLISECONDS);
                return ob.build();
            }
            return OK_HTTP;
        }

        @Override
        public void finish() {
            okhttp3.Call c = call;
            if (c != null) c.cancel();
            okhttp3.Response r = response;
            if (r != null) r.close();
        }
    }
}
