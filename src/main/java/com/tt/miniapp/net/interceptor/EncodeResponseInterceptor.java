/*
 * Asks the server for brotli or gzip on each outgoing request and decodes a matching response body
 * before later code reads it. The response is rebuilt on the caller's original request, and other
 * encodings pass through unchanged.
 */
package com.tt.miniapp.net.interceptor;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import org.brotli.dec.BrotliInputStream;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;
import okio.Source;

public class EncodeResponseInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // When a hotfix patch handles this method, its result replaces the logic below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 75088);
        if (proxy.isSupported) {
            return (Response) proxy.result;
        }
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        request.headers().get("Cookie");
        builder.addHeader("Accept-Encoding", "br, gzip");
        Response proceed = chain.proceed(builder.build());
        // Attaches the caller's request, not the copy carrying the added header.
        Response.Builder newBuilder = proceed.newBuilder().request(request);
        String header = proceed.header("Content-Encoding");
        String header2 = proceed.header("Content-Type");
        // hasBody skips responses with no body to decode, such as answers to HEAD.
        if ("br".equalsIgnoreCase(header) && HttpHeaders.hasBody(proceed)) {
            Source source = Okio.source(new BrotliInputStream(proceed.body().source().inputStream()));
            // The decoded body no longer matches the encoding or compressed length headers, so
            // both go, and -1 marks the length unknown.
            newBuilder.headers(proceed.headers().newBuilder().removeAll("Content-Encoding").removeAll("Content-Length").build());
            newBuilder.body(new RealResponseBody(header2, -1, Okio.buffer(source)));
        } else if ("gzip".equalsIgnoreCase(header) && HttpHeaders.hasBody(proceed)) {
            GzipSource gzipSource = new GzipSource(proceed.body().source());
            newBuilder.headers(proceed.headers().newBuilder().removeAll("Content-Encoding").removeAll("Content-Length").build());
            newBuilder.body(new RealResponseBody(header2, -1, Okio.buffer(gzipSource)));
        }
        return newBuilder.build();
    }
}
