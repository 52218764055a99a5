/*
 * Reads the keepScreenOn flag of an asynchronous call and hands it to a subclass through
 * handleWithParams, after first letting the hotfix proxy take the call if it can.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AbsKeepScreenOnHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; when a patch is installed it may take over the calls below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public AbsKeepScreenOnHandler(IApiRuntime apiRuntime, ApiInfoEntity rawApiInfo) {
        super(apiRuntime, rawApiInfo);
    }

    public final class KeepScreenOnParams {
        public final Boolean keepScreenOn;

        private ApiCallbackData failData;

        public KeepScreenOnParams(ApiInvokeInfo invokeInfo) {
            invokeInfo.getApiName();
            Object fieldKeepScreenOn = invokeInfo.getParam("keepScreenOn", Boolean.class);
            if (fieldKeepScreenOn instanceof Boolean) {
                this.keepScreenOn = (Boolean) fieldKeepScreenOn;
            } else {
                // A missing or non-Boolean keepScreenOn is treated as false rather than rejected,
                // so this field is never null and the parser sets no failure for it.
                this.keepScreenOn = false;
            }

        }
    }
    @Override
    final public void handleApi(ApiInvokeInfo invokeInfo) {
        if (PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16496).isSupported) {
            return;
        }
        KeepScreenOnParams params = new KeepScreenOnParams(invokeInfo);
        if (params.failData != null) {
            callbackData(params.failData);
            return;
        }
        handleWithParams(params, invokeInfo);
    }

    /**
     * The subclass decides what the flag does and has to send the result through the async
     * callback itself, since handleApi sends nothing on success.
     */
    public abstract void handleWithParams(KeepScreenOnParams params, ApiInvokeInfo invokeInfo);
}
