package com.tt.api.handler;

import android.webkit.WebView;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.tt.frontendapiinterface.ApiCallResultHelper;
import com.tt.handler.HandlerCallback;
import com.tt.miniapp.WebViewManager;
import com.tt.miniapp.base.MiniAppContext;

import org.json.JSONObject;

/**
 * One call a page's web view makes through its bridge to a handler of its own (map, camera, region
 * picker): act() answers at once with a result, or "" and later through invokeHandler, which hands
 * the result to the page's ttJSBridge.invokeHandler under the call's callback id.
 */
public abstract class ApiHandler implements HandlerCallback {
    protected String mArgs;
    protected WebViewManager.IRender mRender;
    private String mApiName;
    private int mCallbackId;

    /** Binds the call: its API name, its JSON arguments, its callback id and the page's render. */
    public final ApiHandler setUp(String apiName, String args, int callbackId, WebViewManager.IRender render) {
        mApiName = apiName;
        mArgs = args == null || args.isEmpty() ? "{}" : args;
        mCallbackId = callbackId;
        mRender = render;
        return this;
    }

    /** Handles the call; returns the result, or "" when it comes later through invokeHandler. */
    public abstract String act();

    public String getApiName() {
        return mApiName;
    }

    /** Whether another handler may take this one's place; one that may not overrides this. */
    public boolean canOverride() {
        return true;
    }

    public MiniAppContext getAppContext() {
        return (MiniAppContext) mRender.getAppContext();
    }

    @Override
    public void invokeHandler(String result) {
        WebView webView = mRender == null ? null : mRender.getWebView();
        if (webView == null) {
            return;
        }
        String script = "ttJSBridge.invokeHandler(" + mCallbackId + "," + result + ")";
        BdpPool.runOnMain(() -> webView.evaluateJavascript(script, null));
    }

    /** "insertInput:ok": the API name and the state, as the page's answers name them. */
    protected String buildErrorMsg(String apiName, String state) {
        return apiName + ":" + state;
    }

    public void callbackOk() {
        invokeHandler(makeOkMsg());
    }

    public void callbackFail(String message) {
        invokeHandler(makeFailMsg(message));
    }

    public void callbackFail(Throwable throwable) {
        invokeHandler(makeFailMsg(throwable));
    }

    public String makeOkMsg() {
        return ApiCallbackData.Builder.createOk(getApiName()).build().toString();
    }

    public String makeOkMsg(JSONObject data) {
        return ApiCallbackData.Builder.createOk(getApiName(), new SandboxJsonObject(data)).build().toString();
    }

    public String makeFailMsg(String message) {
        return ApiCallbackData.Builder.createFail(getApiName(), message, 0).build().toString();
    }

    public String makeFailMsg(Throwable throwable) {
        return makeFailMsg(ApiCallResultHelper.generateThrowableExtraInfo(throwable));
    }
}
