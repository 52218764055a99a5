/*
 * Asynchronous handler skeleton for launching an app from a scheme, with an optional packageName.
 * handleApi builds LaunchParams, which requires a non-empty String scheme; on a parsing error it
 * sends that error through callbackData, otherwise it calls the subclass's process. Two failure
 * helpers put the scheme into their messages and send them with codes 21300 and 21101.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class OpenAppApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final void failNoSuchApp(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 16300).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("launch app fail: noSuchApp scheme== %s", new Object[]{str}), 21300).build());
    }

    /**
     * Same as failNoSuchApp but with launchFailed in the text and code 21101.
     */
    public final void failLaunchFailed(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 16299).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("launch app fail: launchFailed scheme== %s", new Object[]{str}), 21101).build());
    }

    public abstract void process(LaunchParams launchParams, ApiInvokeInfo apiInvokeInfo);

    public OpenAppApiHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16301).isSupported) {
            return;
        }
        LaunchParams launchParams = new LaunchParams(apiInvokeInfo);
        if (launchParams.error != null) {
            callbackData(launchParams.error);
        } else {
            process(launchParams, apiInvokeInfo);
        }
    }

    /**
     * error holds the result of the failed scheme check; the three checks exclude each other, so
     * at most one of them sets it.
     */
    public final class LaunchParams {
        private ApiCallbackData error;
        public final String packageName;
        public final String scheme;

        public LaunchParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object schemeObj = apiInvokeInfo.getParam("scheme", String.class);
            if (schemeObj instanceof String) {
                this.scheme = (String) schemeObj;
            } else if (schemeObj == null) {
                this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "scheme");
                this.scheme = null;
            } else {
                this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "scheme", "String");
                this.scheme = null;
            }
            // Runs after the type checks and is skipped for null, so it only catches an empty
            // String, which is reported as an invalid value.
            if (this.scheme != null && this.scheme.equals("")) {
                this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "scheme");
            }
            Object packageNameObj = apiInvokeInfo.getParam("packageName", String.class);
            // packageName is optional: absent or non-String becomes null and never sets error, and
            // it is still read after a scheme error.
            if (packageNameObj instanceof String) {
                this.packageName = (String) packageNameObj;
            } else {
                this.packageName = null;
            }
        }
    }
}
