/*
 * Answers the page's environment questions through a JavaScript interface: the V8 env experiment
 * value, rendering and player flags read from the hosting web view, a color sheet for the video
 * player and a fixed platform name. This class caches nothing, so each call reads its source
 * again.
 */
package com.tt.miniapp.webbridge;

import android.graphics.Color;
import android.webkit.JavascriptInterface;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.jsbridge.V8Env;
import com.tt.miniapp.view.webcore.NestWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web 通用设置
 */
public class WebGlobalConfig {
    private static final String TAG = "WebGlobalConfig";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Every flag query reads from this view, so it must be non-null for those calls.
     */
    private final NestWebView mWebView;

    public WebGlobalConfig(NestWebView webView) {
        this.mWebView = webView;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public int envAb() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78704);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return V8Env.INSTANCE.getEnvAb();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean isRenderInBrowser() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78700);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mWebView.isRenderInBrowserEnabled();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean useWebLivePlayer() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78703);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mWebView.isUseWebLivePlayer();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean useWebVideo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78702);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mWebView.isUseWebVideo();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public String getColorSheet() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78701);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Only the video progress color is included; if put fails, the error is logged and "{}" is
        // returned.
        JSONObject jsonObject = new JSONObject();

        try {
            // The configured color string is parsed to an ARGB int and then rewritten in CSS rgba
            // form for the page.
            jsonObject.put("videoPlayedProgressColor", convert2WebColorStr(Color.parseColor(BdpCustomUiConfig.getVideoProgressColor())));
        } catch (JSONException e) {
            BdpLogger.e(TAG, "error when getColorSheet " + e.getMessage());
        }

        return jsonObject.toString();

    }

    /**
     * Formats an ARGB int as CSS rgba, with alpha scaled from 0..255 to 0..1. For example,
     * 0x80FF0000 gives red 255, green 0, blue 0 and alpha 128/255 ≈ 0.5019608, so
     * "rgba(255,0,0,0.5019608)".
     */
    private String convert2WebColorStr(int color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(color)}, this, changeQuickRedirect, false,
                78705);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "rgba(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + "," + Color.alpha(color) / 255.0F + ")";
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public String getPlatform() {
        // Unlike the other methods, this one has no hotfix proxy hook and always returns the same
        // constant.
        return "android";
    }
}
