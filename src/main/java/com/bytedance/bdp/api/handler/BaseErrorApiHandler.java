/*
 * A base for asynchronous handlers that report a failure carrying a caller-supplied message and
 * response data. reportError delivers the failure through callbackData with code 21101.
 * ErrorResultBuilder assembles an errCode and errMsg pair into a SandboxJsonObject of the kind
 * reportError accepts as response data. Both consult the hotfix hook first and skip their body
 * when a patch supports the call.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class BaseErrorApiHandler extends AbsAsyncApiHandler {
    // Hotfix hook; a loaded patch may take over the methods below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public BaseErrorApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInvokeInfo) {
        super(apiRuntime, apiInvokeInfo);
    }

    /**
     * Sends the failure through callbackData rather than returning it. The %s format turns a null
     * errMsg into the text "null" instead of throwing.
     */
    public final void reportError(String errMsg, SandboxJsonObject responseData) {
        if (PatchProxy.proxy(new Object[]{errMsg, responseData}, this, changeQuickRedirect, false, 16111).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder
                .createFail(getApiName(),
                        String.format("%s", errMsg),
                        21101)
                .responseData(responseData)
                .build());
    }

    /**
     * A fluent builder whose setters each put one key into data and return this. getData hands
     * back that same object, not a copy.
     */
    public static final class ErrorResultBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject data = new SandboxJsonObject();

        public static ErrorResultBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16109);
            if (result.isSupported) {
                return (ErrorResultBuilder) result.result;
            }
            return new ErrorResultBuilder();
        }

        /**
         * The value is stored under errCode and is independent of the fixed 21101 code that
         * reportError puts on the failure itself.
         */
        public ErrorResultBuilder setErrCode(Integer ErrCode) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{ErrCode}, this, changeQuickRedirect, false, 16110);
            if (result.isSupported) {
                return (ErrorResultBuilder) result.result;
            }
            data.put("errCode", ErrCode);
            return this;
        }

        public ErrorResultBuilder setErrMsg(String ErrMsg) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{ErrMsg}, this, changeQuickRedirect, false, 16108);
            if (result.isSupported) {
                return (ErrorResultBuilder) result.result;
            }
            data.put("errMsg", ErrMsg);
            return this;
        }

        public SandboxJsonObject getData() {
            return data;
        }

        private ErrorResultBuilder() {
        }
    }


}
