// Stand-in for TTNet's network base (outside SDK): URL helpers under their short name.
package com.bytedance.frameworks.baselib.network.http.g;

import android.net.Uri;
import android.util.Pair;

import java.io.IOException;
import java.util.Map;

public final class j_2 {
    private j_2() {}

    /**
     * Splits a URL into its base (scheme and authority) and its path, and puts its query parameters
     * into queries. Null when the URL has no scheme or host. Declared to throw IOException, as the
     * network base does for a URL it can't parse.
     */
    public static Pair<String, String> a(String url, Map<String, String> queries) throws IOException {
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) return null;
        if (queries != null) {
            for (String name : uri.getQueryParameterNames()) {
                queries.put(name, uri.getQueryParameter(name));
            }
        }
        String path = uri.getEncodedPath();
        return new Pair<>(uri.getScheme() + "://" + uri.getEncodedAuthority(), path == null ? "" : path);
    }
}
