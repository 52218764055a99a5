/*
 * Async handler base with one shared failure. callbackLocationNotStarted delivers a result saying
 * location updates have not started, with code 21100, unless the patch hook takes the call. The
 * result goes out through callbackData rather than as a return value. The constructor only passes
 * runtime and API info to the parent.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class LocationUpdateApiHandler2 extends AbsAsyncApiHandler {
    // hotfix hook consulted by PatchProxy before each method body
    public static ChangeQuickRedirect changeQuickRedirect;

    public final void callbackLocationNotStarted() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16603).isSupported) {
            return;
        }

        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "locationUpdate has not started", 21100).build());
    }

    public LocationUpdateApiHandler2(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }
}
