// Stand-in for the AppLog SDK's HTTP helper: plain HttpURLConnection posts. The SDK's payload
// encryption is not rebuilt: sendEncrypted posts the bytes as they are.
package com.ss.android.common.applog;

import android.content.Context;
import android.net.Uri;

import com.bytedance.common.utility.HttpResponseException;
import com.ss.android.deviceregister.DeviceRegisterManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NetworkUtils2 {
    public static final String[] CONFIG_PARAMS = {"config_request"};
    public static final String[] REALTIME_PARAMS = {"realtime"};

    public static boolean isBadId(String id) {
        return id == null || id.length() == 0 || "0".equals(id);
    }

    public static String addCommonParams(String url, boolean encode) {
        if (url == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        DeviceRegisterManager.putCommonParams(params);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null && e.getValue().length() > 0) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    public static void appendCommonParams(Map<String, String> params, boolean encode) {
        DeviceRegisterManager.putCommonParams(params);
    }

    public static String appendParams(String url, String[] flags) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String flag : flags) {
            builder.appendQueryParameter(flag, "1");
        }
        return builder.build().toString();
    }

    public static String sendEncrypted(String url, byte[] body, Context context, boolean retry, String[] keys,
                                       String message, Map<String, String> headers, boolean a, boolean b) throws Exception {
        return postWithHeaders(url, body, false, "application/json; charset=utf-8", false, headers, a, b);
    }

    public static String post(String url, byte[] body, boolean gzip, String contentType, boolean a, boolean b, boolean c)
            throws Exception {
        return postWithHeaders(url, body, gzip, contentType, a, null, b, c);
    }

    public static String postWithHeaders(String url, byte[] body, boolean gzip, String contentType, boolean a,
                                         Map<String, String> headers, boolean b, boolean c) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            if (code != 200) {
                throw new HttpResponseException(code, conn.getResponseMessage());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b2 = new byte[4096];
                for (int n; (n = in.read(b2)) > 0; ) {
                    buf.write(b2, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
