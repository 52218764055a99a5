/*
 * Lets script in a natively hosted web view call into the mini app. invoke either reloads the
 * error page or runs an allow-listed API name through the app's API runtime, and publish forwards
 * a message to the JS core tagged with this view's id. Synchronous API results come back as
 * invoke's return value. Asynchronous results are scheduled on the logic pool and later delivered
 * by evaluating a callback script on the main thread, matched by the caller's callbackId. Once the
 * softly held web view is gone, every entry point does nothing.
 */
package com.tt.miniapp.webbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.cpapi.contextservice.CpApiService;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.IAsyncApiCallbackExecutor;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.IAsyncApiHandleScheduler;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult;
import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.component.nativeview.NativeWebView;
import com.tt.miniapp.msg.MiniAppApiInvokeParam;
import com.tt.miniapphost.util.EventParamsBuilder;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * webComponent 交互 bridge 组件
 */
public class WebComponentBridge {
    private static final String TAG = "WebComponentBridge";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Allow list for invoke: any other name except "reload" is ignored and answered with an empty
     * string.
     */
    private static final List<String> mBridgedApi = Arrays.asList("getLocation", "getClipboardData");

    /**
     * Stays 0 when the bridge is built with a null web view.
     */
    protected int mWebViewId;

    /**
     * A soft reference, so the bridge does not keep the web view alive. It stays null for a null
     * constructor argument, and each method checks both that case and a cleared reference before
     * use.
     */
    private SoftReference<NativeWebView> mSoftWebView;

    public WebComponentBridge(NativeWebView webView) {
        if (webView != null) {
            mWebViewId = webView.getWebViewId();
            mSoftWebView = new SoftReference<NativeWebView>(webView);
        }
    }

    private void callbackWebView(int callbackId, String result) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(callbackId), result}, this, changeQuickRedirect, false, 78696).isSupported) {
            return;
        }
        if (mSoftWebView == null || mSoftWebView.get() == null) {
            return;
        }

        if(DebugUtil.debug()){
            BdpLogger.d(TAG,"invokeHandlerForBridgeH5 webViewId ",mWebViewId," callbackId ",callbackId," msg ",result);
        }
        final WebView webView = mSoftWebView.get().getWebView();
        if (webView != null) {
            // The result is spliced in unquoted, so it must already be a script expression such as
            // JSON object text. For example, callbackId 7 with {"errMsg":"x"} yields
            // ttJSBridgeH5.invokeHandlerForBridgeH5(7,{"errMsg":"x"}).
            final String callback = "ttJSBridgeH5.invokeHandlerForBridgeH5(" + callbackId + "," + result + ")";
            // WebView methods must be called on the main thread, while JavascriptInterface calls
            // and async callbacks arrive on other threads, so the script evaluation is posted to
            // the main thread.
            BdpPool.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78693).isSupported) {
                        return;
                    }
                    webView.evaluateJavascript(callback, null);
                }
            });
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public String invoke(String event, final String param, final int callbackId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event, param, Integer.valueOf(callbackId)}, this,
                changeQuickRedirect, false, 78699);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        BdpLogger.d(TAG, "invoke native webView event---", event);
        // A cleared or never-set web view yields an empty string, the same answer as an ignored
        // event.
        if (mSoftWebView == null || mSoftWebView.get() == null) {
            return "";
        }

        NativeWebView nativeWebView = mSoftWebView.get();
        // "reload" refreshes the error page and still returns an empty string; its param and
        // callbackId go unused.
        if ("reload".equals(event)) {
            nativeWebView.reloadErrorUrl();
        } else if (mBridgedApi.contains(event)) {
            return doInvoke(event, param, callbackId, nativeWebView);
        }

        return "";
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public String publish(String event, final String param, final int[] customParams) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event, param, customParams}, this,
                changeQuickRedirect, false, 78697);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        BdpLogger.d(TAG, " publish event ", event, " param ", param, " webviewIds ", customParams);
        // publish returns null in every case, so the page gets no result from it.
        if (mSoftWebView == null || mSoftWebView.get() == null) {
            return null;
        }
        NativeWebView nativeWebView = mSoftWebView.get();
        // Forwards the event to the JS core tagged with this bridge's web view id; customParams is
        // only logged.
        nativeWebView.getJsBridge().sendMsgToJsCore(event, param, mWebViewId);
        return null;
    }

    /**
     * Runs asynchronous API work on the logic thread pool, away from the JavaScript interface
     * thread that called invoke.
     */
    private final IAsyncApiHandleScheduler mAsyncApiHandleExecutor = new IAsyncApiHandleScheduler() {
        @Override
        public void scheduleHandle(Runnable asyncApiHandleRunnable) {
            if (PatchProxy.proxy(new Object[]{asyncApiHandleRunnable}, this, changeQuickRedirect, false, 78692).isSupported) {
                return;
            }
            BdpPool.postLogic(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78691).isSupported) {
                        return;
                    }
                    asyncApiHandleRunnable.run();
                }
            });
        }
    };

    /**
     * Runs an allow-listed API through the mini app's API runtime and returns one of three texts:
     * the synchronous result, an empty string when the result will arrive later through the
     * callback executor, or a failure payload when the runtime does not handle the event.
     */
    private String doInvoke(final String event, final String param, final int callbackId, NativeWebView nativeWebView) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event, param, Integer.valueOf(callbackId), nativeWebView}, this,
                changeQuickRedirect, false, 78698);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (DebugUtil.debug()) {
            BdpLogger.d(TAG, "invoke event", event, "param", param, "callbackId", callbackId);
        }
        // The parameters are built only when the runtime calls this Callable, from the page's
        // param string with webViewId added, so the API knows which view asked.
        MiniAppApiInvokeParam apiParam = new MiniAppApiInvokeParam(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                PatchProxyResult callResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78690);
                if (callResult.isSupported) {
                    return (JSONObject) callResult.result;
                }
                return new EventParamsBuilder(param)
                        .put("webViewId", Integer.valueOf(mWebViewId))
                        .build();
            }
        });
        IApiRuntime apiRuntime = nativeWebView.getMiniAppContext().getService(CpApiService.class).getApiRuntime();
        // Async work goes through mAsyncApiHandleExecutor, and its result goes through a callback
        // executor bound to this invocation's callbackId.
        ApiInvokeInfo invokeInfo = ApiInvokeInfo.Builder.create(apiRuntime, event, apiParam)
                .asyncApiConfig(
                        mAsyncApiHandleExecutor,
                        new WebBridgeAsyncApiCallbackExecutor(event, callbackId)).build();
        ApiInvokeResult result = apiRuntime.handleApiInvoke(invokeInfo);
        if (result.isHandle()) {
            ApiCallbackData data = result.getSyncApiCallbackData();
            // No sync data means an async API: the page receives the real result later via
            // callbackWebView, so the empty string here is only an acknowledgment.
            if (data == null) {
                if (DebugUtil.debug()) {
                    BdpLogger.d(TAG, "ApiService handle asyncEvent:", event);
                }
                return CharacterUtils.empty();
            } else {
                String realResult = data.toString();
                if (DebugUtil.debug()) {
                    BdpLogger.d(TAG, "ApiService handle syncEvent:", event, "result:", realResult);
                }
                return realResult;
            }
        } else {
            // An unhandled event produces a fail payload built for the event name with code 0,
            // returned synchronously.
            return ApiCallbackData.Builder.createFail(event, "api is not exist", 0).build().toString();
        }
    }

    /**
     * Routes an async API result to the page callback registered under the callbackId captured at
     * construction.
     */
    private final class WebBridgeAsyncApiCallbackExecutor implements IAsyncApiCallbackExecutor {
        private final int mCallbackId;

        public WebBridgeAsyncApiCallbackExecutor(String apiId, final int callbackId) {
            this.mCallbackId = callbackId;
        }

        @Override
        public void executeCallback(ApiCallbackData apiCallbackData) {
            if (PatchProxy.proxy(new Object[]{apiCallbackData}, this, changeQuickRedirect, false, 78694).isSupported) {
                return;
            }
            if (DebugUtil.debug()) {
                BdpLogger.d(TAG, "ApiService async callback:", apiCallbackData.toString());
            }
            callbackWebView(mCallbackId, apiCallbackData.toString());
        }
    }
}
