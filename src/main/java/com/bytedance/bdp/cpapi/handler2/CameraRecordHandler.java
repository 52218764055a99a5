/*
 * Asynchronous API handler base for a recording call that reads three required params, webViewId,
 * cameraId and timeoutCallbackId, and reports outcomes through callbackData instead of a return
 * value. handleApi builds CameraRecordParams, sends its failure and stops if any param failed, and
 * otherwise calls the abstract handleApi overload with the parsed params. The three final callback
 * helpers report fixed failures (already recording, unknown camera, scan mode), each with its own
 * error code. Each public method first consults PatchProxy with the static changeQuickRedirect and
 * returns early when the result reports isSupported.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class CameraRecordHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CameraRecordHandler(
            IApiRuntime apiRuntime,
            ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    public final class CameraRecordParams {
        public final Integer webViewId;
        public final Object cameraId;
        public final Integer timeoutCallbackId;
        private ApiCallbackData failCallback;

        /**
         * Params are read in a fixed order and each failure overwrites failCallback, so when
         * several are bad the reported error names the last failing one; e.g. missing webViewId
         * and missing timeoutCallbackId report timeoutCallbackId as required.
         */
        public CameraRecordParams(ApiInvokeInfo apiInvokeInfo) {
            // get param webViewId
            String apiName = apiInvokeInfo.getApiName();
            Object webViewIdValue = apiInvokeInfo.getParam("webViewId", Integer.class);
            if (webViewIdValue instanceof Integer) {
                this.webViewId = (Integer) webViewIdValue;
            } else {
                if (webViewIdValue != null) {
                    this.failCallback = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "webViewId", "Integer");
                } else {
                    this.failCallback = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "webViewId");
                }
                this.webViewId = null;
            }
            // get param cameraId
            Object cameraIdValue = apiInvokeInfo.getParam("cameraId", Object.class);
            // cameraId is requested as Object, so any non-null value is accepted as is; a null
            // value falls through to the required-parameter error.
            if (cameraIdValue instanceof Object) {
                this.cameraId = cameraIdValue;
            } else {
                if (cameraIdValue != null) {
                    this.failCallback = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "cameraId", "Object");
                } else {
                    this.failCallback = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "cameraId");
                }
                this.cameraId = null;
            }
            // get param timeoutCallbackId
            Object timeoutCallbackIdValue = apiInvokeInfo.getParam("timeoutCallbackId", Integer.class);
            if (timeoutCallbackIdValue instanceof Integer) {
                this.timeoutCallbackId = (Integer) timeoutCallbackIdValue;
            } else {
                if (timeoutCallbackIdValue != null) {
                    this.failCallback = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "timeoutCallbackId", "Integer");
                } else {
                    this.failCallback = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "timeoutCallbackId");
                }
                this.timeoutCallbackId = null;
            }

        }
    }

    /**
     * Reports a failure under this API's name with message "is recording" and code 21101 through
     * callbackData; being final, a subclass can invoke it but not change it.
     */
    public final void callbackIsRecording() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15713).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(this.getApiName(), "is recording", 21101).build());
    }

    public final void callbackCameraIdInvalid() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15712).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(this.getApiName(), "cameraId not found", 21100).build());
    }

    public final void callbackNotAllowInScan() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15714).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(this.getApiName(), "not allow to invoke at 'scanCode' mode", 21102).build());
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15715).isSupported) {
            return;
        }
        // get param
        CameraRecordParams params = new CameraRecordParams(apiInvokeInfo);
        // A non-null failCallback ends the call after a single callbackData; the subclass overload
        // runs only when all three params parsed.
        if (params.failCallback != null) {
            callbackData(params.failCallback);
            return;
        }
        // handle api
        handleApi(params, apiInvokeInfo);
    }

    /**
     * Receives params with webViewId, cameraId and timeoutCallbackId all non-null; the outer
     * handleApi sends nothing after this call, so any result comes from here.
     */
    public abstract void handleApi(CameraRecordParams params, ApiInvokeInfo apiInvokeInfo);
}
