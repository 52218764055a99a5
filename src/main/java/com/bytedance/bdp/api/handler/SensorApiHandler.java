/*
 * Base for asynchronous sensor APIs. handleApi parses an enable flag and an interval name into
 * SensorParams. An invalid interval is reported through callbackData; otherwise the subclass's
 * handleParams runs. callbackSensorDisabled gives subclasses a fixed failure reply.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class SensorApiHandler extends AbsAsyncApiHandler {
    public SensorApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    /**
     * Static hook read by the proxy calls; when the proxy reports isSupported, the method returns
     * at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public final class SensorParams {
        final public Boolean enable;
        final public String interval;
        private ApiCallbackData error;

        public SensorParams(ApiInvokeInfo apiInvokeInfo) {
            String methodName = apiInvokeInfo.getApiName();

            // interval defaults to normal when it is absent or not a String, so only a String
            // outside game, ui and normal fails; for example fast sets a param-invalid error.
            Object intervalObj = apiInvokeInfo.getParam("interval", String.class);
            if (intervalObj instanceof String) {
                interval = (String)intervalObj;
            }
            else {
                interval = "normal";
            }
            if(interval != null && !(interval.equals("game") || interval.equals("ui") || interval.equals("normal"))) {
                error = AbsApiHandler.Companion.buildParamInvalid(methodName, "interval");
            }

            // enable is parsed even after an interval error and falls back to false when missing
            // or not a Boolean.
            Object enableObject = apiInvokeInfo.getParam("enable", Boolean.class);
            if (enableObject instanceof Boolean) {
                enable = (Boolean)enableObject;
            }
            else {
                enable = false;
            }
        }
    }

    /**
     * Sends a failure with the message sensor disable under this API's name.
     */
    public final void callbackSensorDisabled() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16099);
        if (proxy.isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                "sensor disable", 21300).build());
    }

    public abstract void handleParams(SensorParams playParams, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16100);
        if (proxy.isSupported) {
            return;
        }
        SensorParams params = new SensorParams(apiInvokeInfo);
        // An invalid interval ends the call here, and the enable value parsed alongside it goes
        // unused.
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleParams(params, apiInvokeInfo);
    }
}
