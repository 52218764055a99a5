/*
 * Reads the active network from ConnectivityManager for availability and a type label, and matches
 * a URL's host against a list of domains. A missing connectivity service is treated as having no
 * network.
 */
package com.bytedance.bdp.bdpbase.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.List;

/**
 * Network state and domain checks.
 */
public final class NetUtil {
    private NetUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", "none" or the type's own name in lower case. */
    public static String getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but isn't connected still reports "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return info.getTypeName().toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Whether url's host is one of domains or, unless exact is set, a sub-domain of one.
     */
    public static boolean checkDomain(String url, List<String> domains, boolean exact) {
        if (url == null || domains == null) {
            return false;
        }
        // A URL without a host, such as a relative path, never matches.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String domain : domains) {
            // The leading dot stops "notexample.com" from matching "example.com", while
            // "a.example.com" matches unless exact is set; the comparison is case-sensitive.
            if (host.equals(domain) || (!exact && host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
