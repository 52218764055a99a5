/*
 * Connects JS calls to the app context's API runtime and sends results and events back to JS.
 * invoke wraps the runtime bound through bindAppContext in a JsCoreApiRuntime, runs the API, and
 * returns a sync result as text; an async result goes to returnAsyncResult with the caller's
 * callback id. Every call into JS is queued through JsRuntime.runOnJsThread. Once release sets the
 * flag, invoke answers with a failure and events are dropped; nothing clears the flag again.
 */
package com.tt.miniapp.jsbridge;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.cpapi.contextservice.CpApiService;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.tt.miniapp.msg.MiniAppApiInvokeParam;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult;
import com.he.jsbinding.JsObject;
import com.tt.frontendapiinterface.IJsBridge;

import org.json.JSONObject;

/**
 * The bridge between the JS service runtime and native: JS invokes APIs by name (answered now, or
 * later through ttJSBridge.invokeHandler with the callback id), and native sends events to JS
 * through ttJSBridge.subscribeHandler.
 */
public class JsBridge implements IJsBridge {
    private static final String TAG = "JsBridge";
    private final JsRuntime mJsRuntime;
    private volatile BdpAppContext mAppContext;
    /**
     * Set only by release and never reset, so a released bridge stays released.
     */
    private volatile boolean mReleased;

    public JsBridge(JsRuntime jsRuntime) {
        mJsRuntime = jsRuntime;
    }

    public void bindAppContext(BdpAppContext appContext) {
        mAppContext = appContext;
    }

    @Override
    public void release() {
        mReleased = true;
    }

    @Override
    public IApiRuntime getJSCoreApiRuntime() {
        return jsCoreApiRuntime();
    }

    private JsCoreApiRuntime jsCoreApiRuntime() {
        // The field is read once into a local, so a concurrent bindAppContext cannot change it
        // between the null check and its use.
        BdpAppContext appContext = mAppContext;
        // A new wrapper is built on each call; the result is null until a context is bound or when
        // the service gives no runtime.
        IApiRuntime apiRuntime = appContext == null ? null : appContext.getService(CpApiService.class).getApiRuntime();
        return apiRuntime == null ? null : new JsCoreApiRuntime(apiRuntime);
    }

    /**
     * The runtime JS calls are made on (ApiInvokeInfo's): what a handler invokes on it goes to the
     * context's API runtime, and a name none handles (a handler's "on...StateChange" push) goes to JS
     * as an event.
     */
    private final class JsCoreApiRuntime implements IApiRuntime {
        private final IApiRuntime mApiRuntime;

        JsCoreApiRuntime(IApiRuntime apiRuntime) {
            mApiRuntime = apiRuntime;
        }

        @Override
        public BdpAppContext getAppContext() {
            return mApiRuntime.getAppContext();
        }

        @Override
        public boolean isDestroyed() {
            return mApiRuntime.isDestroyed();
        }

        @Override
        public ApiInvokeResult handleApiInvoke(ApiInvokeInfo apiInvokeInfo) {
            ApiInvokeResult result = mApiRuntime.handleApiInvoke(apiInvokeInfo);
            // A name no handler takes is sent to JS as an event, with its params as JSON, and is
            // reported as handled.
            if (result == null || !result.isHandle()) {
                sendMsgToJsCore(apiInvokeInfo.getApiName(), apiInvokeInfo.getJsonParams().toString());
                return new ApiInvokeResult(true, null);
            }
            return result;
        }
    }

    /** Called by JS: a sync API's result comes back as text, an async one's through returnAsyncResult. */
    @Override
    public String invoke(String apiName, String data, int callbackId) {
        JsCoreApiRuntime apiRuntime = jsCoreApiRuntime();
        // Before bindAppContext or after release, the caller gets a failure text instead of an
        // exception.
        if (apiRuntime == null || mReleased) {
            return ApiCallbackData.Builder.createFail(apiName, "js runtime not ready", 0).build().toString();
        }
        // Null or empty data becomes an empty params object, so "" is treated like "{}".
        SandboxJsonObject param = data == null || data.isEmpty() ? new SandboxJsonObject() : new SandboxJsonObject(data);
        ApiInvokeInfo invokeInfo = ApiInvokeInfo.Builder.create(apiRuntime, apiName, new MiniAppApiInvokeParam(param::toJson))
                .asyncApiConfig(BdpPool::postLogic,
                        callbackData -> returnAsyncResult(callbackId, callbackData.toString()))
                .build();
        // The inner runtime is called, not the wrapper, so an unknown API here fails with "api is
        // not exist" instead of being sent to JS as an event.
        ApiInvokeResult result = apiRuntime.mApiRuntime.handleApiInvoke(invokeInfo);
        if (result == null || !result.isHandle()) {
            return ApiCallbackData.Builder.createFail(apiName, "api is not exist", 0).build().toString();
        }
        ApiCallbackData syncData = result.getSyncApiCallbackData();
        // An async API returns no sync data, so JS gets an empty string and its result arrives
        // later through returnAsyncResult.
        return syncData == null ? "" : syncData.toString();
    }

    @Override
    public void returnAsyncResult(int callbackId, String result) {
        if (mReleased) {
            return;
        }
        mJsRuntime.runOnJsThread("returnAsyncResult", scopedContext -> {
            JsObject bridge = scopedContext.global().getObject("ttJSBridge");
            // Values are pushed in argument order, and the count 2 makes the call
            // invokeHandler(callbackId, result).
            scopedContext.push(callbackId);
            scopedContext.push(result);
            bridge.callMethod("invokeHandler", 2);
        });
    }

    @Override
    public void sendMsgToJsCore(String eventName, String data) {
        // An event sent without a sequence gets sequence 0.
        sendMsgToJsCore(eventName, data, 0);
    }

    @Override
    public void sendMsgToJsCore(String eventName, String data, int sequence) {
        if (mReleased) {
            return;
        }
        mJsRuntime.runOnJsThread("sendMsgToJsCore", scopedContext -> {
            JsObject bridge = scopedContext.global().getObject("ttJSBridge");
            scopedContext.push(eventName);
            scopedContext.push(data);
            scopedContext.push(sequence);
            // The three pushed values become subscribeHandler(eventName, data, sequence).
            bridge.callMethod("subscribeHandler", 3);
        });
    }

    @Override
    public void sendArrayBufferDataToJsCore(String eventName, JSONObject dataBuffer, IJsBridge.Callback callback) {
        // When released, this returns without ever completing the callback.
        if (mReleased) {
            return;
        }
        mJsRuntime.runOnJsThread("sendArrayBufferDataToJsCore", scopedContext -> {
            try {
                JsObject bridge = scopedContext.global().getObject("ttJSBridge");
                scopedContext.push(eventName);
                // The JSON is serialized for V8 and passed as the second argument; no sequence is
                // pushed, hence the count 2.
                scopedContext.pushSerialized(V8Serializer.serialize(dataBuffer));
                bridge.callMethod("subscribeHandler", 2);
            } catch (Exception e) {
                BdpLogger.e(TAG, "sendArrayBufferDataToJsCore", eventName, e);
            } finally {
                // The callback completes even if serialization or the JS call threw.
                if (callback != null) {
                    callback.complete();
                }
            }
        });
    }
}
