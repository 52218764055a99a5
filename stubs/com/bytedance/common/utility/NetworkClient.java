// Stand-in for the ByteDance common utility library: the app-wide HTTP client. The default one
// posts over HttpURLConnection; a network library may install its own with setDefault.
package com.bytedance.common.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class NetworkClient {
    /** Per-request options; none are needed here. */
    public static class ReqContext {
    }

    private static volatile NetworkClient sDefault = new NetworkClient();

    public static NetworkClient getDefault() {
        return sDefault;
    }

    public static void setDefault(NetworkClient client) {
        sDefault = client;
    }

    public String post(String url, byte[] data, Map<String, String> headers, ReqContext reqContext)
            throws CommonHttpException {
        return send(url, data, headers);
    }

    public String post(String url, byte[] data, boolean gzip, String contentType, boolean addCommonParams)
            throws CommonHttpException {
        Map<String, String> headers = new java.util.HashMap<>();
        headers.put("Content-Type", contentType);
        if (gzip) {
            try {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(data);
                }
                data = zipped.toByteArray();
                headers.put("Content-Encoding", "gzip");
            } catch (IOException e) {
                throw new CommonHttpException(-1, e.toString());
            }
        }
        return send(url, data, headers);
    }

    private static String send(String url, byte[] data, Map<String, String> headers) throws CommonHttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : (headers == null ? Collections.<String, String>emptyMap() : headers).entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new CommonHttpException(code, connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            throw e instanceof CommonHttpException ? (CommonHttpException) e : new CommonHttpException(-1, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
