// Stand-in for the account token SDK's manager com.ss.android.token.e_2 (outside code, not served): holds the
// token configuration, decides which requests carry the session token, and gives the token and its headers.
package com.ss.android.token;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class e_2 {
    private static c_2 config;
    private static final java.util.List<String> hostSuffixes = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void a(Context context, c_2 tokenConfig) {
        config = tokenConfig;
    }

    /** The signed-in session token, "" before a login. */
    public static String a() {
        return com.bytedance.sdk.account.f.e_2.a((Context) null).a();
    }

    /** The token headers a request to the URL carries: X-Tt-Token, or none. */
    public static Map<String, String> a(String url) {
        Map<String, String> headers = new HashMap<>();
        String token = a();
        if (!token.isEmpty() && carriesToken(url)) {
            headers.put("X-Tt-Token", token);
        }
        return headers;
    }

    private static boolean carriesToken(String url) {
        if (config == null || !config.enabled || url == null || config.noTicket.a(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        java.util.List<String> all = new java.util.ArrayList<>(config.domains);
        all.addAll(hostSuffixes);
        for (String domain : all) {
            if (host != null && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }

    /** Adds host suffixes whose requests also carry the session token (the TTNet host config's). */
    public static void a(java.util.List<String> suffixes) {
        hostSuffixes.addAll(suffixes);
    }
}
