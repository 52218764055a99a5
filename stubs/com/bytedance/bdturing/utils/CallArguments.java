// Stand-in for the BdTuring SDK's query helper com.bytedance.bdturing.utils.CallArguments (outside code, not served).
package com.bytedance.bdturing.utils;

import android.net.Uri;

public class CallArguments {
    /** Appends key=value (URL-encoded) to a query under construction. */
    public static void addParam(StringBuilder query, String key, Object value) {
        char last = query.length() > 0 ? query.charAt(query.length() - 1) : '?';
        if (last != '?' && last != '&') {
            query.append('&');
        }
        query.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(value)));
    }
}
