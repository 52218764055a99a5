/*
 * Configures Android WebSettings for mini-app web views through three static helpers. Each helper
 * first asks PatchProxy whether to take over the call, and returns without touching the settings
 * if so. setDefaultSetting applies the baseline: JavaScript on, zoom off, a custom user agent,
 * UTF-8 text at 100%, and no mixed content. Later setter calls overwrite earlier values on the
 * same object. So enableZoomSupport must run after setDefaultSetting, or the baseline turns zoom
 * off again.
 */
package com.tt.miniapp.util;

import android.os.Build;
import android.webkit.WebSettings;

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleVersionInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AppbrandWebSettingsUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void setDomStorageEnabled(WebSettings settings) {
        if (PatchProxy.proxy(new Object[] { settings }, null, changeQuickRedirect, true, 77440).isSupported)
            return;
        settings.setDomStorageEnabled(true);
    }

    public static void enableZoomSupport(WebSettings settings) {
        if (PatchProxy.proxy(new Object[] { settings }, null, changeQuickRedirect, true, 77441).isSupported)
            return;
        settings.setSupportZoom(true);
        // Paired with the wide viewport below, this makes the page open zoomed out so its full
        // width fits the view.
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
    }

    public static void setDefaultSetting(MiniAppBaseBundleVersionInfo versionInfo, WebSettings settings) {
        if (PatchProxy.proxy(new Object[] { versionInfo, settings }, null, changeQuickRedirect, true, 77439).isSupported)
            return;
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Built-in zoom can stay on while the on-screen zoom buttons are hidden.
            settings.setDisplayZoomControls(false);
            settings.setAllowContentAccess(true);
        } 
        // Zoom is switched off here, which undoes an earlier enableZoomSupport call on these
        // settings.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUserAgentString(ToolUtils.getCustomUA(versionInfo));
        settings.setSavePassword(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        // File access stays allowed, but pages loaded from file URLs cannot read other files or
        // other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDefaultTextEncodingName("utf-8");
        // A fixed 100 keeps text size independent of the system font scale.
        settings.setTextZoom(100);
        // The mixed-content setter does not exist below Lollipop, and this mode blocks HTTP
        // resources on HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); 
    }
}
