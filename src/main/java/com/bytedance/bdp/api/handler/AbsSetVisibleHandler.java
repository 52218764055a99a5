/*
 * Reads the visible flag of an asynchronous call, defaulting it to true, and passes it to a
 * subclass after the hotfix proxy has had the chance to take the call.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AbsSetVisibleHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; when a patch is installed it may take over the calls below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public AbsSetVisibleHandler(IApiRuntime apiRuntime, ApiInfoEntity rawApiInfo) {
        super(apiRuntime, rawApiInfo);
    }

    public final class VisibleParams {
        public final Boolean visible;

        private ApiCallbackData failData;

        public VisibleParams(ApiInvokeInfo invokeInfo) {
            invokeInfo.getApiName();
            Object fieldVisible = invokeInfo.getParam("visible", Boolean.class);
            if (fieldVisible instanceof Boolean) {
                this.visible = (Boolean) fieldVisible;
            } else {
                // A missing or non-Boolean visible is read as true, the opposite default from
                // keepScreenOn in the screen handler, and the parser records no failure for it.
                this.visible = true;
            }

        }
    }
    @Override
    final public void handleApi(ApiInvokeInfo invokeInfo) {
        if (PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16498).isSupported) {
            return;
        }
        VisibleParams params = new VisibleParams(invokeInfo);
        if (params.failData != null) {
            callbackData(params.failData);
            return;
        }
        handleWithParams(params, invokeInfo);
    }

    /**
     * Always receives a non-null visible flag; sending the result back through the async callback
     * is left to the subclass.
     */
    public abstract void handleWithParams(VisibleParams params, ApiInvokeInfo invokeInfo);
}
