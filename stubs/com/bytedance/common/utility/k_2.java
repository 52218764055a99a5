// Stand-in for the common utility library (outside SDK): the network helpers under their short name.
package com.bytedance.common.utility;

import android.content.Context;
import android.util.Pair;

import java.util.List;

public class k_2 extends NetworkUtils {
    /** How a request body is compressed. */
    public enum a_2 {
        NONE, GZIP
    }

    /** Whether a network is connected. */
    public static boolean e(Context context) {
        return isNetworkAvailable(context);
    }

    /** A URL-encoded text decoded (UTF-8); text that is not validly encoded stays as it is. */
    public static String a(String text) {
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** The pairs as a URL-encoded query string. */
    public static String a(List<Pair<String, String>> params, String charset) {
        return format(params, charset);
    }
}
