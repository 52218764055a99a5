/*
 * Asynchronous handler skeleton for a login API. handleApi parses the force flag into LoginParams
 * and either sends a parsing error through callbackData or calls the subclass's process, which
 * returns nothing and reports its own outcome, for instance through one of the fail helpers.
 * failHostLogin and failService send ready-made failures with codes 21100 and 21101.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class LoginApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final void failHostLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16303).isSupported) {
            return;
        }
        // Sends the failure at once through callbackData rather than returning it.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "host login fail", 21100).build());
    }

    /**
     * Formats as "service error:<service>,errCode=<errCode>", e.g. ("auth", "5") gives "service
     * error:auth,errCode=5", and sends it with code 21101.
     */
    public final void failService(String service, String errCode) {
        if (PatchProxy.proxy(new Object[]{service, errCode}, this, changeQuickRedirect, false, 16304).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("service error:%s,errCode=%s", service, errCode), 21101).build());
    }

    public abstract void process(LoginParams loginParams, ApiInvokeInfo apiInvokeInfo);

    public LoginApiHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        // A supported PatchProxy result ends the call here with no callback from this method.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16305).isSupported) {
            return;
        }
        LoginParams loginParams = new LoginParams(apiInvokeInfo);
        // Because the handler is asynchronous, a parsing error is delivered through callbackData
        // instead of being returned.
        if (loginParams.error != null) {
            callbackData(loginParams.error);
        } else {
            process(loginParams, apiInvokeInfo);
        }
    }

    public final class LoginParams {
        private ApiCallbackData error;
        public final Boolean force;

        public LoginParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            Object forceObj = apiInvokeInfo.getParam("force", Boolean.class);
            // force defaults to true when absent or not a Boolean, so a caller has to pass false
            // explicitly to turn it off.
            if (forceObj instanceof Boolean) {
                this.force = (Boolean) forceObj;
            } else {
                this.force = true;
            }
        }
    }
}
