// Stand-in for the account token SDK's manager com.ss.android.token.e_2 (outside code, not served): holds the
// token configuration and decides which requests carry the session token.
package com.ss.android.token;

import android.content.Context;
import android.net.Uri;

public class e_2 {
    private static c_2 config;
    private static final java.util.List<String> hostSuffixes = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void a(Context context, c_2 tokenConfig) {
        config = tokenConfig;
    }

    /** Whether a request to the URL gets the session token. */
    public static boolean a(String url) {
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
