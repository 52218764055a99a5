/*
 * Passes one anonymous a_2 implementation to b.a, at most once for the single shared instance. The
 * implementation calls itself an interceptor and accepts only InputAwareWebView instances. It
 * answers every synchronous call with b_2.b.b(). For asynchronous calls it builds a JSON message
 * from the bridge name, params and callback, adds the page URL, and posts it to the page's
 * callMethodParams.postMessage on the WebView obtained from the callback.
 */
package io.flutter.plugins.webviewflutter;

import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.event.b_2;
import com.bytedance.sdk.bridge.js.spec.a_2;
import com.bytedance.sdk.bridge.js.spec.c_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能：JsBridge拦截注册
 */
public class FlutterJsManager {
    private static final String TAG = "FlutterJsManager";
    private static final FlutterJsManager OUR_INSTANCE = new FlutterJsManager();

    public static FlutterJsManager getInstance() {
        return OUR_INSTANCE;
    }

    /**
     * Set to true before registration and never cleared, so only the first init() call registers
     * and later calls return at once.
     */
    private boolean hasInit = false;

    public void init() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        com.bytedance.sdk.bridge.js.b_2.b.a(new a_2() {
            @Override
            public boolean isInterceptor() {
                Log.d(TAG, "isInterceptor");
                return true;
            }

            @Override
            public boolean isFlutterWebView(WebView webView) {
                Log.d(TAG, "isFlutterWebView");
                return webView instanceof InputAwareWebView;
            }

            @Override
            public b_2 callSync(String bridgeName, JSONObject params, c_2 callback) {
                // Synchronous calls are not forwarded: each one gets the same b_2.b.b() result,
                // and params and callback are left untouched.
                return b_2.b.b();
            }

            @Override
            public void call(String bridgeName, JSONObject params, c_2 callback) {
                WebView webView;
                JSONObject msg = new JSONObject();
                // params或callback为空时，消息体保持为空对象
                if (params != null && callback != null) {
                    try {
                        msg.put("bridgeName", bridgeName);
                        // params is changed in place, so the caller's object also gains
                        // bridgeName. Because msg holds that same object, the currentURL added
                        // below lands in it too.
                        params.put("bridgeName", bridgeName);
                        msg.put("__params", params);
                        msg.put("__callback_id", callback.e());
                        msg.put("__msg_type", "callback");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Nothing is posted when callback is null or yields no WebView. With params null
                // but callback present, msg stays empty and the page receives "{}".
                if (callback != null && (webView = callback.a()) != null) {
                    JSONObject paramsObject = null;
                    try {
                        paramsObject = msg.optJSONObject("__params");
                        if (paramsObject != null) {
                            paramsObject.put("currentURL", webView.getUrl());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // JSONObject.quote turns the message into a JavaScript string literal, so
                        // the page gets text, not an object: {"a":1} is passed as "{\"a\":1}".
                        // Before API 19 the same script runs through a javascript: URL, and the
                        // result is ignored either way.
                        webView.evaluateJavascript("callMethodParams.postMessage(" + JSONObject.quote(msg.toString()) + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    } else {
                        webView.loadUrl("javascript:callMethodParams.postMessage(" + JSONObject.quote(msg.toString()) + ")");
                    }
                }
            }
        });
    }
}
