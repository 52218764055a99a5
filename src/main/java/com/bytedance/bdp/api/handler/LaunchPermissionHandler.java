/*
 * Base for an asynchronous launch API handler that parses two optional arguments and passes them
 * to a subclass. handleApi builds LaunchParams, sends back its error if one is set, and otherwise
 * calls launch. The report methods fail the call with codes 21100 to 21103 or 21300, each behind a
 * PatchProxy check on the static patchRedirect.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class LaunchPermissionHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Both parameters are optional: a missing or wrongly typed appParameter gives a null appParam,
     * and a missing or non-Boolean getApp gives false.
     */
    public final class LaunchParams {
        private ApiCallbackData error;

        /**
         * Read from the appParameter key; it may be null, so launch implementations have to handle
         * that case.
         */
        public final String appParam;

        /**
         * Read from the getApp key, not openApp; it defaults to false and is never null.
         */
        public final Boolean openApp;

        public LaunchParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            Object appParamParam = apiInvokeInfo.getParam("appParameter", String.class);
            if (appParamParam instanceof String) {
                this.appParam = (String) appParamParam;
            } else {
                this.appParam = null;
            }
            Object openAppParam = apiInvokeInfo.getParam("getApp", Boolean.class);
            if (openAppParam instanceof Boolean) {
                this.openApp = (Boolean) openAppParam;
            } else {
                this.openApp = false;
            }
        }
    }

    /**
     * Each report below sends one failure callback with a fixed message; the codes are 21100,
     * 21101, 21102, 21300 and 21103 in the order they appear.
     */
    public final void reportNoPermission() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16298).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "have no permission", 21100).build());
    }

    public final void reportInvalidAppConfig() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16295).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "app json config error", 21101).build());
    }

    public final void reportInvalidScene() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16293).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "invalid scene", 21102).build());
    }

    public final void reportNeedUpdate() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16297).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "need update", 21300).build());
    }

    public final void reportLaunchError() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16294).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "launch error", 21103).build());
    }

    /**
     * Example: called with neither argument, launch still runs, with appParam null and openApp
     * false.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, patchRedirect, false, 16296).isSupported) {
            return;
        }
        LaunchParams launchParams = new LaunchParams(apiInvokeInfo);
        if (launchParams.error != null) {
            callbackData(launchParams.error);
        } else {
            launch(launchParams, apiInvokeInfo);
        }
    }

    /**
     * Called from handleApi; the base class sends no callback on that path, so the implementation
     * reports the outcome.
     */
    public abstract void launch(LaunchParams launchParams, ApiInvokeInfo apiInvokeInfo);

    public LaunchPermissionHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
