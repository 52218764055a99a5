/*
 * Asynchronous handler skeleton for opening a user profile by gid. handleApi reads gid into
 * OpenUserProfileParams and calls the subclass's process, or sends a parsing error through
 * callbackData. Four failure helpers let process end the call: three attach a SandboxJsonObject as
 * response data, with codes 20000, 21101 and 21100, and failUserProfile formats its argument into
 * a message with code 21102 and no response data.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class OpenUserProfileApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Sends code 20000 with the given object as response data; deciding that gid is empty is left
     * to process, since parsing accepts any String, including "".
     */
    public final void failGidEmpty(SandboxJsonObject sandboxJsonObject) {
        if (PatchProxy.proxy(new Object[]{sandboxJsonObject}, this, changeQuickRedirect, false, 16324).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "gid is empty!", 20000).responseData(sandboxJsonObject).build());
    }

    public final void failNetworkUnavailable(SandboxJsonObject sandboxJsonObject) {
        if (PatchProxy.proxy(new Object[]{sandboxJsonObject}, this, changeQuickRedirect, false, 16326).isSupported) {
            return;
        }
        // The caller's SandboxJsonObject goes out as responseData alongside the fixed message and
        // code 21101.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "network is unavailable", 21101).responseData(sandboxJsonObject).build());
    }

    public final void failNoActivity(SandboxJsonObject sandboxJsonObject) {
        if (PatchProxy.proxy(new Object[]{sandboxJsonObject}, this, changeQuickRedirect, false, 16323).isSupported) {
            return;
        }
        // Same pattern with code 21100 and a fixed message; the object is attached unchanged.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "currentActivity == null", 21100).responseData(sandboxJsonObject).build());
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16325).isSupported) {
            return;
        }
        OpenUserProfileParams openUserProfileParams = new OpenUserProfileParams(apiInvokeInfo);
        if (openUserProfileParams.error != null) {
            callbackData(openUserProfileParams.error);
        } else {
            process(openUserProfileParams, apiInvokeInfo);
        }
    }

    /**
     * gid is optional at parse time: absent or non-String becomes null and no error is set.
     */
    public final class OpenUserProfileParams {
        private ApiCallbackData error;
        public final String gid;

        public OpenUserProfileParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            Object gidObj = apiInvokeInfo.getParam("gid", String.class);
            if (gidObj instanceof String) {
                this.gid = (String) gidObj;
            } else {
                this.gid = null;
            }
        }
    }

    public final void failUserProfile(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 16322).isSupported) {
            return;
        }
        // Appends the argument after the fixed prefix in the format string and sends it with code
        // 21102, without response data.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("openAwemeUserProfile:%s", new Object[]{str}), 21102).build());
    }

    public abstract void process(OpenUserProfileParams openUserProfileParams, ApiInvokeInfo apiInvokeInfo);

    public OpenUserProfileApiHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }
}
