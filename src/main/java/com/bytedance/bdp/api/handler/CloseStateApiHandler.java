/*
 * Synchronous handler skeleton for an API taking an isClosed flag. handleApi reads the arguments
 * into a CloseStateParams, returns its error if one was set, and otherwise returns whatever the
 * subclass's process produces. Subclasses write only process and receive parameters that are
 * already parsed and defaulted. Each public entry first offers the call to PatchProxy and returns
 * its result unchanged when it reports isSupported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class CloseStateApiHandler extends AbsSyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Called only after parameter parsing set no error; its return value becomes the API's
     * synchronous result.
     */
    public abstract ApiCallbackData process(CloseStateParams closeStateParams, ApiInvokeInfo apiInvokeInfo);

    public CloseStateApiHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        // When PatchProxy reports isSupported, its result is returned and none of the parsing
        // below runs.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16327);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        CloseStateParams closeStateParams = new CloseStateParams(apiInvokeInfo);
        if (closeStateParams.error != null) {
            return closeStateParams.error;
        }
        return process(closeStateParams, apiInvokeInfo);
    }

    /**
     * Inner (non-static) class, so it is built with this handler as its enclosing instance; error
     * stays null unless a check assigns it.
     */
    public final class CloseStateParams {
        private ApiCallbackData error;
        public final Boolean isClosed;

        public CloseStateParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object isClosedObj = apiInvokeInfo.getParam("isClosed", Boolean.class);
            // A missing or non-Boolean isClosed falls back to false rather than producing an
            // error, so isClosed is never null.
            if (isClosedObj instanceof Boolean) {
                this.isClosed = (Boolean) isClosedObj;
            } else {
                this.isClosed = false;
            }
            // Only true or false are accepted values
            if (this.isClosed != null && !(this.isClosed.equals(Boolean.valueOf(true)) || this.isClosed.equals(false))) {
                this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "isClosed");
            }
        }
    }
}
