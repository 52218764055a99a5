/*
 * Requires a Float value for an asynchronous slider call and hands it to a subclass, after the
 * hotfix proxy has had the chance to take the call. A missing or wrongly typed value is answered
 * through callbackData, and handleWithParams is skipped.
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

public abstract class AbsSetSliderValueHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; when a patch is installed it may take over the calls below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public AbsSetSliderValueHandler(IApiRuntime apiRuntime, ApiInfoEntity rawApiInfo) {
        super(apiRuntime, rawApiInfo);
    }

    public final class SliderValueParams {
        /**
         * No range check is made here, so any Float, including NaN or a negative number, reaches
         * the subclass.
         */
        public final Float value;
        private ApiCallbackData failData;
        public SliderValueParams(ApiInvokeInfo invokeInfo) {
            String apiName = invokeInfo.getApiName();
            // getParam must return a Float instance. Any other object, even a numeric one such as
            // a Double, fails the instanceof test and produces a type-invalid error naming Float.
            Object fieldValue = invokeInfo.getParam("value", Float.class);
            if (fieldValue instanceof Float) {
                this.value = (Float) fieldValue;
            } else {
                this.value = null;
                if (fieldValue == null) {
                    failData = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "value");
                } else {
                    failData = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "value", "Float");
                }
            }

        }
    }
    @Override
    final public void handleApi(ApiInvokeInfo invokeInfo) {
        if (PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16503).isSupported) {
            return;
        }
        SliderValueParams params = new SliderValueParams(invokeInfo);
        if (params.failData != null) {
            callbackData(params.failData);
            return;
        }
        handleWithParams(params, invokeInfo);
    }

    /**
     * Receives only a non-null value, since every other outcome sets failData.
     */
    public abstract void handleWithParams(SliderValueParams params, ApiInvokeInfo invokeInfo);
}
