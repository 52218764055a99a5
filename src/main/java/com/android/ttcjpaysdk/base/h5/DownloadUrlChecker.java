package com.android.ttcjpaysdk.base.h5;

import android.net.Uri;
import android.text.TextUtils;

/** Which files a page may have downloaded: https only. */
public final class DownloadUrlChecker {
    private DownloadUrlChecker() {
    }

    public static boolean isLegalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }
}
