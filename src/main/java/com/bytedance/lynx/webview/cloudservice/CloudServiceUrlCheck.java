/*
 * Sends a URL to a remote check endpoint and passes the verdict on to the glue layer. sendUrlCheck
 * builds the JSON body through UrlCheckParams and attaches a UrlCheckCallback that carries the
 * caller's requestId. It then hands both to NetworkClient. The callback parses the reply on
 * success or failure and routes the outcome through notifyUrlCheckDone. Most methods first offer
 * the call to PatchProxy with their own numeric id, and when the proxy reports it as supported
 * they return early with the proxy's result.
 */
package com.bytedance.lynx.webview.cloudservice;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.lynx.webview.TTWebSdk;
import com.bytedance.lynx.webview.glue.ISdkToGlue;
import com.bytedance.lynx.webview.internal.AppInfo;
import com.bytedance.lynx.webview.internal.SdkEnvironment;
import com.bytedance.lynx.webview.util.Logger;
import com.bytedance.lynx.webview.util.NetworkClient;
import com.bytedance.lynx.webview.util.http.CallArguments;
import com.bytedance.lynx.webview.util.http.ConfigConverter;
import com.bytedance.lynx.webview.util.http.RequestCallbacks;

import java.util.HashMap;

import org.json.JSONObject;

public final class CloudServiceUrlCheck {
    /**
     * Used by the outer class's static methods in their PatchProxy calls; each nested class has
     * its own field.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Builds the whole request body in its constructor; the typed fields mirror the JSON keys, but
     * only json is read afterwards.
     */
    private static class UrlCheckParams {
        public static ChangeQuickRedirect patchRedirect;
        private long appId;
        private String devicePlatform;
        private String deviceId;
        private long timestamp;
        private String url;
        private String sign;

        private JSONObject json;

        public String toJsonString() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 31751);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            return json.toString();
        }

        UrlCheckParams(String url) {
            AppInfo appInfo = SdkEnvironment.getAppInfoProvider().getAppInfo();
            json = new JSONObject();

            try {
                // A non-negative override wins; otherwise the id is parsed from app info and
                // remapped, e.g. 13 with no override is sent as aid 58.
                if ((appId = SdkEnvironment.getAppIdOverride()) < 0) {
                    appId = Long.parseLong(appInfo.getAppId());
                    if (appId == 13) {
                        appId = 58L;
                    } else if (appId == 35) {
                        appId = 59L;
                    }
                }
                json.put("aid", appId);

                devicePlatform = "android";
                json.put("device_platform", devicePlatform);

                deviceId = appInfo.getDeviceId();
                json.put("did", deviceId);

                timestamp = System.currentTimeMillis();
                json.put("ts", timestamp);

                this.url = url;
                json.put("url", url);

                sign = "";
                json.put("sign", sign);
            } catch (Exception e) {
                Logger.d("cloudservice", "generate params error");
            }
        }
    }

    /**
     * Measures the time from construction to the response and reports the parsed result with the
     * original requestId.
     */
    private static class UrlCheckCallback implements ConfigConverter.Callback {
        public static ChangeQuickRedirect patchRedirect;
        private long requestId = -1;
        private long startTime;
        private long endTime;

        /**
         * Reads 0 until onSuccess or onFailure sets endTime, because markTimes gives both fields
         * the same instant.
         */
        public long getDuration() {
            return endTime - startTime;
        }

        private void markTimes() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 31749).isSupported) {
                return;
            }
            startTime = endTime = System.currentTimeMillis();
        }

        UrlCheckCallback(long requestId) {
            this.requestId = requestId;
            markTimes();
        }

        @Override
        public void onSuccess(final ConfigConverter rsp) {
            if (PatchProxy.proxy(new Object[]{rsp}, this, patchRedirect, false, 31750).isSupported) {
                return;
            }
            endTime = System.currentTimeMillis();
            // These defaults survive a parse error; if code is read but there is no "data" object,
            // the real code is reported with label "error", while a missing label inside data
            // gives "".
            int code = -2;
            String label = "error";
            String extra = "";

            try {
                String json_str = new String(rsp.body);
                JSONObject jsonObject = new JSONObject(json_str);
                code = jsonObject.optInt("code", -2);
                JSONObject data = jsonObject.getJSONObject("data");
                label = data.optString("label", "");

                extra = data.toString();

            } catch (Exception e) {
                Logger.d("cloudservice", "onSuccess, get response json error");
            }

            // Reported as a successful call even when the body could not be parsed.
            notifyUrlCheckDone(true, code, label, requestId, getDuration(), extra);
        }

        @Override
        public void onFailure(final ConfigConverter rsp) {
            if (PatchProxy.proxy(new Object[]{rsp}, this, patchRedirect, false, 31748).isSupported) {
                return;
            }
            endTime = System.currentTimeMillis();
            Logger.d("cloudservice", "onFail");
            // 1005 is kept when the body can't be read as JSON, and the label is "timeout" for
            // every failure regardless of cause.
            int code = 1005;

            try {
                String json_str = new String(rsp.body);
                JSONObject jsonObject = new JSONObject(json_str);
                code = jsonObject.optInt("code", 1005);
            } catch (Exception e) {
                Logger.d("cloudservice", "onSuccess, get response json error");
            }

            notifyUrlCheckDone(false, code, "timeout", requestId, getDuration(), "");
        }
    }

    public static void sendUrlCheck(long requestId, String url) {
        if (PatchProxy.proxy(new Object[]{new Long(requestId), url}, null, patchRedirect, true, 31752).isSupported) {
            return;
        }
        // POST with a JSON body and the timeout field set to 2000.
        CallArguments args = new CallArguments("https://scc.urlscan.example/scc_sdk/url_scan_v2");
        args.method = "POST";
        args.headers = new HashMap<>();
        args.headers.put("Content-Type", "application/json");
        args.timeout = 2000;

        // The body is built at send time, so ts records when the request was made.
        args.body = new UrlCheckParams(url).toJsonString();

        RequestCallbacks callbacks = new RequestCallbacks();
        callbacks.setCallback(new UrlCheckCallback(requestId));

        // The outcome reaches the caller only through the callback, never as a return value.
        NetworkClient.getInstance().execute(args, callbacks);
    }

    private static void notifyUrlCheckDone(final boolean isCallSuccess, final int bizCode, final String label, final long requestId, final long duration, final String extra) {
        // The boolean is passed to the proxy as a Byte of 1 or 0.
        if (PatchProxy.proxy(new Object[]{new Byte(isCallSuccess ? (byte) 1 : (byte) 0), new Integer(bizCode), label, new Long(requestId), new Long(duration), extra}, null, patchRedirect, true, 31753).isSupported) {
            return;
        }
        // Notify glue
        if (TTWebSdk.isWebSdkInit()) {
            ISdkToGlue glue = SdkEnvironment.getInstance().getGlueProvider().getSdkToGlue();
            if (glue != null) {
                glue.onUrlCheckDone(isCallSuccess, bizCode, label, requestId, duration, extra);
            }
        }
    }
}
