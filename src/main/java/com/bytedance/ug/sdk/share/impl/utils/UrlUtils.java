/*
 * Recognizes web urls by their prefix.
 */
package com.bytedance.ug.sdk.share.impl.utils;

import android.text.TextUtils;

public class UrlUtils {
    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isUrl(String url) {
        return isHttpUrl(url);
    }
}
