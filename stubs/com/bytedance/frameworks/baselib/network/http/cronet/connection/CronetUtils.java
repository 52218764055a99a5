// Stand-in for TTNet's network base (outside SDK): the HttpURLConnection work of a CronetConnection.
package com.bytedance.frameworks.baselib.network.http.cronet.connection;

import android.util.Pair;

import com.bytedance.frameworks.baselib.network.http.HttpRequestInfo;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.baselib.network.http.mime.MimeType;
import com.bytedance.retrofit2.RetrofitMetrics;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Sends the request over the platform's HttpURLConnection, writing headers and any body before
 * handing back the connection. It then reads the body, unzipping gzip and failing past the size
 * limit. A status outside 200 to 299 throws unless the request context accepts error responses. A
 * good body is sampled through NetworkParams unless the context turns reporting off, and
 * onRequestFailed reports errors there. The verification retry, retry count and state notice are
 * fixed or empty here, and the metrics get only a finish time.
 */
final class CronetUtils {
    private CronetUtils() {}

    static HttpURLConnection openConnection(String url, Request request, HttpRequestInfo info, long throttle)
            throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(request.getMethod());
        for (Header h : request.getHeaders()) c.addRequestProperty(h.getName(), h.getValue());
        if (request.getBody() != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", request.getBody().mimeType());
            try (OutputStream out = c.getOutputStream()) {
                request.getBody().writeTo(out);
            }
        }
        return c;
    }

    static int getResponseCode(Request request, HttpURLConnection c) throws IOException {
        return c.getResponseCode();
    }

    static String getResponseUrl(HttpURLConnection c, HttpRequestInfo info, int status) {
        return c.getURL().toString();
    }

    static String getHeader(HttpURLConnection c, String name) {
        return c.getHeaderField(name);
    }

    static List<Header> getResponseHeaders(HttpURLConnection c, boolean cacheFlag) {
        List<Header> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
            if (e.getKey() == null) continue;
            for (String v : e.getValue()) headers.add(new Header(e.getKey(), v));
        }
        return headers;
    }

    static Pair<String, String> parseContentType(String contentType) {
        if (contentType == null) return null;
        try {
            MimeType m = new MimeType(contentType);
            return new Pair<>(m.getBaseType(), m.getParameter("charset"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean acceptsErrorResponse(HttpRequestInfo info) {
        return info.context != null && info.context.acceptErrorResponse;
    }

    static boolean allowsEmptyBody(HttpRequestInfo info) {
        return info.context != null && info.context.allowEmptyBody;
    }

    /** The kernel's verification retry never applies over a plain connection. */
    static boolean needsBdturingRetry(HttpURLConnection c, HttpRequestInfo info, int status) {
        return false;
    }

    static int getRetryCount(HttpURLConnection c) {
        return 0;
    }

    static void notifyRequestState(boolean reportable, String message) {
    }

    static void collectMetrics(HttpURLConnection c, HttpRequestInfo info, RetrofitMetrics metrics) {
        if (metrics != null) metrics.finishTime = System.currentTimeMillis();
    }

    static void readErrorResponse(boolean gzip, Map<String, List<String>> headers, int limit, InputStream in,
            String contentType, String url, RetrofitMetrics metrics) throws IOException {
        // The error body is read only to drain it, and its bytes are dropped.
        if (in != null) read(gzip ? new GZIPInputStream(in) : in, limit);
    }

    static byte[] readResponseBody(String url, int limit, HttpURLConnection c, long startTime, HttpRequestInfo info,
            String responseUrl, int status, RetrofitMetrics metrics) throws IOException {
        if (status < 200 || status >= 300) {
            if (!acceptsErrorResponse(info)) {
                throw new HttpResponseException(status, c.getResponseMessage());
            }
            InputStream err = c.getErrorStream();
            return err == null ? new byte[0] : read(err, limit);
        }
        InputStream in = c.getInputStream();
        if ("gzip".equalsIgnoreCase(c.getHeaderField("Content-Encoding"))) in = new GZIPInputStream(in);
        byte[] body = read(in, limit);
        info.responseLength = body.length;
        info.finishTime = System.currentTimeMillis();
        if (info.context == null || info.context.reportEnabled) {
            NetworkParams.monitorApiSample(info.finishTime - startTime, startTime, url, responseUrl, info);
        }
        return body;
    }

    static void onRequestFailed(String url, long startTime, HttpRequestInfo info, String responseUrl, Exception e,
            HttpURLConnection c, RetrofitMetrics metrics) {
        info.finishTime = System.currentTimeMillis();
        NetworkParams.monitorApiError(info.finishTime - startTime, url, e, info);
    }

    static void closeConnection(HttpURLConnection c) {
        if (c != null) c.disconnect();
    }

    /** Reads at most limit bytes when limit is positive; more is an error. */
    private static byte[] read(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream s = in) {
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                if (limit > 0 && out.size() > limit) throw new IOException("response over " + limit + " bytes");
            }
        }
        return out.toByteArray();
    }
}
