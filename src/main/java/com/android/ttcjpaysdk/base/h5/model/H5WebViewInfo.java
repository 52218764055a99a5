/*
 * Carries an H5 page's display options, filled from its url's query by the Uri constructors and
 * passed between screens as a Serializable intent extra. Only title, host_back_url, canvas_mode,
 * enable_animation and animation_type are read from the query. The other fields keep their
 * defaults unless they are set directly.
 */
package com.android.ttcjpaysdk.base.h5.model;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * How an H5 page is shown, read from its url's query: title, canvas_mode (1: the page draws its
 * own full screen, the custom style), enable_animation and animation_type (0 and 2 fade, 1 push),
 * host_back_url.
 */
public class H5WebViewInfo implements Serializable {
    public String url = "";
    public String title = "";
    public HashMap<String, String> headers = new HashMap<>();
    public String hostBackUrl = "";
    public boolean fullPage;
    public int callbackId = -1;
    public int canvasMode;
    public int enableAnimation;
    public int animationType;
    public String titleBarBgColor = "";
    /** 0 half page, 1 full page, 2 half page with its own background (ttcjpay.CJModalView). */
    public int fullpage;
    public boolean isModal;
    public int showLoading;
    public int enableFontScale = 1;
    public String backgroundColor = "";
    public String hideStatusBar = "0";
    public String hideTitleBar = "0";
    public String statusBarTextStyle = "";
    public String backButtonColor = "";
    public String backButtonIcon = "";
    public String titleTextColor = "";

    public H5WebViewInfo() {
    }

    public H5WebViewInfo(Uri uri) {
        this(uri, null);
    }

    public H5WebViewInfo(Uri uri, Map<String, String> headers) {
        // url keeps the whole uri, query included.
        url = uri.toString();
        if (headers != null) {
            this.headers.putAll(headers);
        }
        // Opaque uris such as mailto: have no query, and getQueryParameter throws on them, so for
        // those only url and headers are set.
        if (uri.isHierarchical()) {
            title = query(uri, "title", title);
            hostBackUrl = query(uri, "host_back_url", hostBackUrl);
            canvasMode = intQuery(uri, "canvas_mode");
            enableAnimation = intQuery(uri, "enable_animation");
            animationType = intQuery(uri, "animation_type");
        }
    }

    /**
     * canvas_mode=1 is the only value that counts as custom style; 0 or a missing value gives the
     * default style.
     */
    public boolean isCustomStyle() {
        return canvasMode == 1;
    }

    private static String query(Uri uri, String key, String fallback) {
        String value = uri.getQueryParameter(key);
        // A missing or empty parameter keeps the field's default; for example, no title leaves the
        // title empty.
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    private static int intQuery(Uri uri, String key) {
        try {
            // parseInt(null) also throws NumberFormatException, so a missing key reads as 0, just
            // like a bad value such as canvas_mode=abc.
            return Integer.parseInt(uri.getQueryParameter(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
