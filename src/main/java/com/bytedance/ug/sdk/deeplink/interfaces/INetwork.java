/*
 * Declares a small HTTP client contract for GET and POST and supplies a default built on
 * HttpURLConnection. The default get and seven-argument post build a URL, configure the connection
 * and, on a 200 response, read the whole body through readStream as a String. Any other status, a
 * malformed URL or any exception inside the request is printed and turned into a null return
 * rather than thrown. readStream, get and that post first offer the call to the hotfix proxy and
 * return its result when it reports support. The three-argument post in the default returns null
 * without doing anything.
 */
package com.bytedance.ug.sdk.deeplink.interfaces;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public interface INetwork {
    INetwork DEFAULT = new INetwork() {

        public static ChangeQuickRedirect changeQuickRedirect;

        public String readStream(InputStream is) throws IOException {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{is}, this, changeQuickRedirect, false, 40373);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            // Reads one byte at a time until -1, then decodes with
            // ByteArrayOutputStream.toString(), which uses the platform default charset.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int i;

            while ((i = is.read()) != -1) {
                bo.write(i);
            }

            return bo.toString();
        }

        @Override
        public String get(String url, Map<String, String> headers, boolean needBase64, long timeout) throws Exception {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, headers, new Byte(needBase64 ? (byte) 1 : (byte) 0), new Long(timeout)}, this, changeQuickRedirect, false, 40372);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            // On a malformed URL, url2 stays null, so openConnection below throws a
            // NullPointerException that the outer catch turns into a null return.
            URL url2 = null;
            try {
                url2 = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
                // Connect timeout starts at 5000 ms. A positive timeout, for example 3000,
                // replaces it and also sets the read timeout to 3000. Zero or a negative value
                // keeps 5000 ms and the default read timeout.
                conn.setConnectTimeout(5000);
                if (timeout > 0) {
                    conn.setConnectTimeout((int) timeout);
                    conn.setReadTimeout((int) timeout);
                }
                conn.setRequestMethod("GET");
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // Only status 200 yields a body. Any other code, including other 2xx codes such as
                // 204, falls through to return null.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    try {
                        return readStream(inputStream);
                    } finally {
                        inputStream.close();
                        conn.disconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public String post(String url, Map<String, String> headers, byte[] body, long timeout, boolean sensitive, String bodyType, boolean isJson) throws Exception {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, headers, body, new Long(timeout), new Byte(sensitive ? (byte) 1 : (byte) 0), bodyType, new Byte(isJson ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 40371);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            URL url2 = null;
            try {
                url2 = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // Unlike get, there is no 5000 ms default here, and the read timeout is never set.
                if (timeout > 0) {
                    conn.setConnectTimeout((int) timeout);
                }

                // Output must be enabled before connect() and getOutputStream(), or writing the
                // body fails.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");

                // 设置通用的请求属性
                conn.setRequestProperty("Content-Type", bodyType);
                conn.setInstanceFollowRedirects(true);

                // 建立实际的连接
                conn.connect();

                // The body bytes are written as given. A null body throws inside this try and ends
                // in a null return.
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                // 发送请求参数
                out.write(body);
                // flush输出流的缓冲
                out.flush();
                out.close();

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    try {
                        return readStream(inputStream);
                    } finally {
                        inputStream.close();
                        conn.disconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // This overload does not consult the hotfix proxy and never sends a request.
        @Override
        public String post(String url, Map<String, String> headers, boolean isAsync) throws Exception {
            return null;
        }
    };

    String get(String url, Map<String, String> headers, boolean supportBase64, long timeOout) throws Exception;
    /**
     * The default implementation ignores the boolean in fifth position and the last boolean. It
     * sends body unchanged, with the contentType argument as the Content-Type header.
     */
    String post(String url, Map<String, String> headers, byte[] body, long timeOout, boolean supportBase64, String contentType, boolean isAsync) throws Exception;
    String post(String url, Map<String, String> headers, boolean isAsync) throws Exception;
}
