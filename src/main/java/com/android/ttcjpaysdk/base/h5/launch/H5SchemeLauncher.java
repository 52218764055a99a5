/*
 * Opens an H5 page in CJPayH5Activity from settings given through setters or the Builder. launch()
 * uses the set url (wrapped with headers into a new H5WebViewInfo) or else the preset webViewInfo.
 * For custom-style pages it appends fullpage and device_info query parameters, then copies
 * fullPage and callbackId onto the info. It builds the intent, attaches the info marked with
 * isScheme, starts the activity and plays a transition. handleSchemeIntent reads those same extras
 * back and passes the info to the host handler by style.
 */
package com.android.ttcjpaysdk.base.h5.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.h5.handler.H5PageHandler;
import com.android.ttcjpaysdk.base.h5.model.H5WebViewInfo;
import com.android.ttcjpaysdk.base.screen.CJPayScreenUtils;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.android.ttcjpaysdk.base.util2.TransitionUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class H5SchemeLauncher {
    private Context context;
    private Map<String, String> headers;
    private H5PageHandler host;
    private JSONObject hostInfo;
    private String url;
    private H5WebViewInfo webViewInfo;
    private boolean fullPage;
    /**
     * Stays -1 unless it is set; launch copies it into both the webview info and the activity
     * parameters.
     */
    private int callbackId = -1;

    /**
     * A non-Activity context has no task to start into, so the intent needs
     * FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags already on the intent.
     */
    private void addNewTaskFlag(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    private String appendParams(Context context, String url, int animationType) {
        StringBuilder sb = new StringBuilder(url);
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Set<String> paramsName = uri.getQueryParameterNames();
            if (paramsName != null && !paramsName.isEmpty()) {
                if (!paramsName.contains("fullpage")) {
                    if (!url.contains("?")) {
                        sb.append("?fullpage=");
                    } else {
                        sb.append("&fullpage=");
                    }
                    sb.append(animationType);
                }
                if (!paramsName.contains("device_info")) {
                    // This branch runs only when the URL already has query names, so a '?' is
                    // present and '&' is the correct separator.
                    sb.append("&device_info=").append(getDeviceInfo(context));
                }
            } else {
                sb = buildParams(context, url, animationType);
            }
        }
        return sb.toString();
    }

    private StringBuilder buildParams(Context context, String url, int animationType) {
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) {
            sb.append("?fullpage=");
        } else {
            sb.append("&fullpage=");
        }
        sb.append(animationType);

        sb.append("&device_info=").append(getDeviceInfo(context));
        return sb;
    }

    /**
     * Converts the status bar height from pixels to dp and truncates it, so 72 px at density 3.0
     * gives 24. It then encodes {"statusbar_height":24} as URL-safe Base64. A null context or any
     * exception yields "".
     */
    private String getDeviceInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            JSONObject deviceInfo = new JSONObject();
            float statusbarHeight = (CJPayScreenUtils.getStatusBarHeight(context) / context.getResources().getDisplayMetrics().density);
            deviceInfo.put("statusbar_height", (int) statusbarHeight);
            // NO_WRAP, so no line breaks end up in the URL.
            String infoString = Base64.encodeToString(deviceInfo.toString().getBytes(), Base64.NO_WRAP);
            return toUrlSafeBase64(infoString);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setFullPage(boolean fullPage) {
        this.fullPage = fullPage;
    }

    /**
     * Acts only on intents that launch marked with isScheme, and it then expects the webviewInfo
     * extra. With no host nothing happens, and the result is always false.
     */
    public boolean handleSchemeIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("isScheme", false)) {
            H5WebViewInfo webViewInfo = (H5WebViewInfo) intent.getSerializableExtra("webviewInfo");
            if (this.host != null) {
                if (webViewInfo.isCustomStyle()) {
                    this.host.handleCustomStyle(webViewInfo);
                } else {
                    this.host.handleDefaultStyle(webViewInfo);
                }
            }
        }
        return false;
    }

    /**
     * Context must be set before calling. A non-empty url takes priority over a preset
     * webViewInfo, and with neither set the method returns without starting anything.
     */
    public void launch() {
        H5WebViewInfo usedWebviewInfo;
        if (!TextUtils.isEmpty(this.url)) {
            usedWebviewInfo = new H5WebViewInfo(Uri.parse(this.url), this.headers);
        } else {
            usedWebviewInfo = this.webViewInfo;
            if (usedWebviewInfo == null) {
                return;
            }
        }

        if (usedWebviewInfo.isCustomStyle()) {
            // Only custom-style pages get the extra parameters, and this rewritten url is the one
            // passed to the activity below.
            usedWebviewInfo.url = appendParams(context, usedWebviewInfo.url, usedWebviewInfo.animationType);
        }
        // When the preset webViewInfo is used, these writes change the caller's own object, since
        // it is the same reference.
        usedWebviewInfo.fullPage = fullPage;
        usedWebviewInfo.callbackId = callbackId;

        Intent intent = CJPayH5Activity.buildIntent(new H5ParamBuilder()
                .setCallbackId(callbackId)
                .setContext(context)
                .setUrl(usedWebviewInfo.url)
                .setHostInfo(hostInfo)
                .setHostBackUrl(usedWebviewInfo.hostBackUrl));

        // handleSchemeIntent reads these two extras on the receiving side.
        intent.putExtra("webviewInfo", usedWebviewInfo);
        intent.putExtra("isScheme", true);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        addNewTaskFlag(context, intent);
        context.startActivity(intent);

        // Transitions need an Activity context. Default-style pages always push. Custom-style
        // pages animate only when enableAnimation is 1: types 0 and 2 fade, type 1 pushes, and any
        // other type gets no transition.
        if (!usedWebviewInfo.isCustomStyle()) {
            if (this.context instanceof Activity) {
                TransitionUtils.applyActivityPushAnimation((Activity) this.context);
            }
        } else if (usedWebviewInfo.enableAnimation == 1 && this.context instanceof Activity) {
            switch (usedWebviewInfo.animationType) {
                case 0:
                case 2:
                    TransitionUtils.applyActivityFadeAnimation((Activity) this.context);
                    break;
                case 1:
                    TransitionUtils.applyActivityPushAnimation((Activity) this.context);
                    break;
            }
        }
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Swaps the Base64 characters that are unsafe in URLs and drops padding: "ab+/cd==" becomes
     * "ab-_cd".
     */
    private String toUrlSafeBase64(String base64Str) {
        if (!TextUtils.isEmpty(base64Str)) {
            base64Str = base64Str.replace('+', '-');
            base64Str = base64Str.replace('/', '_');
            base64Str = base64Str.replaceAll("=", "");
        }
        return base64Str;
    }

    public void setWebViewInfo(H5WebViewInfo webViewInfo) {
        this.webViewInfo = webViewInfo;
    }

    public void setHost(H5PageHandler host) {
        this.host = host;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setHostInfo(JSONObject hostInfo) {
        this.hostInfo = hostInfo;
    }

    /**
     * Collects settings and copies onto the launcher only those that were actually given; fullPage
     * is copied every time.
     */
    public static class Builder {
        private Context context;
        private H5PageHandler host;
        private Map<String, String> headers;
        private JSONObject hostInfo;
        private String url;
        private H5WebViewInfo webViewInfo;
        private boolean fullPage;
        private int callbackId = -1;

        /**
         * Null fields are skipped, so the launcher keeps its own null or default values for them.
         */
        public H5SchemeLauncher build() {
            H5SchemeLauncher schemeLauncher = new H5SchemeLauncher();
            if (host != null) {
                schemeLauncher.setHost(host);
            }
            if (context != null) {
                schemeLauncher.setContext(context);
            }

            if (url != null) {
                schemeLauncher.setUrl(url);
            }

            if (headers != null) {
                schemeLauncher.setHeaders(headers);
            }

            if (webViewInfo != null) {
                schemeLauncher.setWebViewInfo(webViewInfo);
            }
            if (hostInfo != null) {
                schemeLauncher.setHostInfo(hostInfo);
            }
            // The builder's callbackId starts at -1, so without setCallbackId the launcher keeps
            // its own -1.
            if (callbackId != -1) {
                schemeLauncher.setCallbackId(callbackId);
            }
            schemeLauncher.setFullPage(fullPage);

            return schemeLauncher;
        }

        public Builder setCallbackId(int callbackId) {
            this.callbackId = callbackId;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setWebViewInfo(H5WebViewInfo webViewInfo) {
            this.webViewInfo = webViewInfo;
            return this;
        }

        public Builder setHost(H5PageHandler host) {
            this.host = host;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setHostInfo(JSONObject hostInfo) {
            this.hostInfo = hostInfo;
            return this;
        }

        public Builder setFullPage(boolean fullPage) {
            this.fullPage = fullPage;
            return this;
        }
    }

}
