/*
 * Asynchronous handler skeleton for navigating back. handleApi turns the delta argument into
 * NavigateBackParams and calls the subclass's process, or sends a parsing error through
 * callbackData. Two helpers send fixed failure results, code 21102 about the first page and 21301
 * about a null top view, so process can end the call with one of them.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class NavigateBackApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Sends the failure immediately through callbackData; nothing is returned to the caller.
     */
    public final void failNavigateBack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16313).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "cannot navigate back at first page", 21102).build());
    }

    public final void failTopViewNull() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16314).isSupported) {
            return;
        }
        // Uses code 21301, outside the 2110x range used by failNavigateBack.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "top view is null", 21301).build());
    }

    public abstract void process(NavigateBackParams navigateBackParams, ApiInvokeInfo apiInvokeInfo);

    public NavigateBackApiHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16315).isSupported) {
            return;
        }
        NavigateBackParams navigateBackParams = new NavigateBackParams(apiInvokeInfo);
        // Parsing errors go out through callbackData, and process is skipped.
        if (navigateBackParams.error != null) {
            callbackData(navigateBackParams.error);
        } else {
            process(navigateBackParams, apiInvokeInfo);
        }
    }

    /**
     * delta is never null: it is either the caller's Integer or 1.
     */
    public final class NavigateBackParams {
        public final Integer delta;
        private ApiCallbackData error;

        public NavigateBackParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            Object deltaObj = apiInvokeInfo.getParam("delta", Integer.class);
            // A missing or non-Integer delta means one step back; the value is not range-checked
            // here, so 0 or a negative number reaches process unchanged.
            if (deltaObj instanceof Integer) {
                this.delta = (Integer) deltaObj;
            } else {
                this.delta = 1;
            }
        }
    }
}
