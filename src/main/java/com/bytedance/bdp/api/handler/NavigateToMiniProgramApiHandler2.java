/*
 * Asynchronous handler skeleton for an API with one optional extraData string. handleApi parses it
 * into NavigateToMiniProgramParams and calls the subclass's process, or sends a parsing error
 * through callbackData. failNotOpenByMiniProgram gives process a fixed failure with code 21300 to
 * end the call with.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class NavigateToMiniProgramApiHandler2 extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Sends the result at once via callbackData; the helper itself returns nothing.
     */
    public final void failNotOpenByMiniProgram() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16316).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "not open by NavigateToMiniProgram", 21300).build());
    }

    public abstract void process(NavigateToMiniProgramParams navigateToMiniProgramParams, ApiInvokeInfo apiInvokeInfo);

    public NavigateToMiniProgramApiHandler2(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16317).isSupported) {
            return;
        }
        NavigateToMiniProgramParams navigateToMiniProgramParams = new NavigateToMiniProgramParams(apiInvokeInfo);
        // An error found while parsing is sent as the callback, and process is not called.
        if (navigateToMiniProgramParams.error != null) {
            callbackData(navigateToMiniProgramParams.error);
        } else {
            process(navigateToMiniProgramParams, apiInvokeInfo);
        }
    }

    /**
     * extraData is optional and may be null; a value that is not a String becomes null rather than
     * being rejected, and no check here sets error.
     */
    public final class NavigateToMiniProgramParams {
        private ApiCallbackData error;
        public final String extraData;

        public NavigateToMiniProgramParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            Object extraDataObj = apiInvokeInfo.getParam("extraData", String.class);
            if (extraDataObj instanceof String) {
                this.extraData = (String) extraDataObj;
            } else {
                this.extraData = null;
            }
        }
    }
}
