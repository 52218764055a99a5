/*
 * Base for an asynchronous handler with three failure callbacks, codes 21300, 21301 and 21302, for
 * Wi-Fi off, GPS off and calls made too often. Each builds the failure from getApiName, a fixed
 * message and its code, and hands it to callbackData after a PatchProxy check on the static
 * patchRedirect that can end the method early.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class WifiGpsCheckHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect patchRedirect;

    public final void reportWifiNotOn() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16266).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(
                getApiName(),
                "wifi not turned on",
                21300)
                .build());
    }

    /**
     * Fails with 21301, one above the Wi-Fi code, for GPS being off.
     */
    public final void reportGpsNotOn() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16267).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(
                getApiName(),
                "gps not turned on",
                21301)
                .build());
    }

    /**
     * Code 21302 reports call frequency rather than device state; this class keeps no timing
     * state, so it does not itself decide when calls are too frequent.
     */
    public final void reportInvokeTooFrequent() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16268).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(
                getApiName(),
                "invoke is too frequent",
                21302)
                .build());
    }

    public WifiGpsCheckHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
