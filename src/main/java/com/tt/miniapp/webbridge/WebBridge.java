package com.tt.miniapp.webbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.cpapi.contextservice.CpApiService;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.tt.miniapp.msg.MiniAppApiInvokeParam;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult;
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.WebViewManager;
import com.tt.miniapp.jsbridge.JsBridge;
import com.tt.miniapp.jsbridge.JsRuntimeService;

/**
 * The "ttJSCore" object of a page's web view: the page calls APIs through it (invoke, answered at
 * once or later through ttJSBridge.invokeHandler; what the API runtime doesn't serve goes to the
 * page's own handlers of WebBridgeFlavor), sends events to the app service's JS (publish)
 * and reports its load stages (onDocumentReady).
 */
public class WebBridge {
    private static final String TAG = "WebBridge";

    /** Told each load stage the page reports ("page-frame.html", "page_frame_ready"...). */
    public interface DocumentReadyCallback {
        void onReady(String param);
    }

    private final int mWebViewId;
    private volatile BdpAppContext mAppContext;
    private volatile WebViewManager.IRender mRender;
    private DocumentReadyCallback mDocumentReadyCallback;

    public WebBridge(int webViewId) {
        mWebViewId = webViewId;
    }

    public void setDocumentReadyCallback(DocumentReadyCallback callback) {
        mDocumentReadyCallback = callback;
    }

    public void bindAppContext(BdpAppContext appContext, WebViewManager.IRender render) {
        mAppContext = appContext;
        mRender = render;
    }

    @JavascriptInterface
    public void onDocumentReady(String param) {
        BdpLogger.i(TAG, "webViewId:", mWebViewId, "onDocumentReady", param);
        DocumentReadyCallback callback = mDocumentReadyCallback;
        if (callback != null) {
            callback.onReady(param);
        }
    }

    @JavascriptInterface
    public String invoke(String event, String param, int callbackId) {
        BdpAppContext appContext = mAppContext;
        IApiRuntime apiRuntime = appContext == null ? null : appContext.getService(CpApiService.class).getApiRuntime();
        if (apiRuntime == null) {
            return ApiCallbackData.Builder.createFail(event, "app context not bound", 0).build().toString();
        }
        SandboxJsonObject data = param == null || param.isEmpty() ? new SandboxJsonObject() : new SandboxJsonObject(param);
        data.put("webViewId", mWebViewId);
        ApiInvokeInfo invokeInfo = ApiInvokeInfo.Builder.create(apiRuntime, event, new MiniAppApiInvokeParam(data::toJson))
                .asyncApiConfig(BdpPool::postLogic, callbackData -> callbackPage(callbackId, callbackData.toString()))
                .build();
        ApiInvokeResult result = apiRuntime.handleApiInvoke(invokeInfo);
        if (result == null || !result.isHandle()) {
            // The page's own handlers (map, camera, region picker) for what the runtime doesn't serve.
            ApiHandler handler = WebBridgeFlavor.invoke(event);
            if (handler != null && mRender != null) {
                return handler.setUp(event, param, callbackId, mRender).act();
            }
            return ApiCallbackData.Builder.createFail(event, "api is not exist", 0).build().toString();
        }
        ApiCallbackData syncData = result.getSyncApiCallbackData();
        return syncData == null ? "" : syncData.toString();
    }

    @JavascriptInterface
    public String publish(String event, String param, String webViewIds) {
        BdpAppContext appContext = mAppContext;
        JsBridge jsBridge = appContext == null ? null : appContext.getService(JsRuntimeService.class).getJsBridge();
        if (jsBridge != null) {
            jsBridge.sendMsgToJsCore(event, param, mWebViewId);
        }
        return null;
    }

    /** result must be a JS expression (JSON): it goes into the script as it is. */
    private void callbackPage(int callbackId, String result) {
        WebViewManager.IRender render = mRender;
        final WebView webView = render == null ? null : render.getWebView();
        if (webView == null) {
            return;
        }
        final String script = "ttJSBridge.invokeHandler(" + callbackId + "," + result + ")";
        BdpPool.runOnMain(() -> webView.evaluateJavascript(script, null));
    }
}
