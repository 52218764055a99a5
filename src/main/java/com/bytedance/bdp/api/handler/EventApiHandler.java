/*
 * Base for asynchronous APIs keyed by an "eventName" string. handleApi parses the value with
 * EventNameParam and sends the parse error through callbackData when it is missing or not a
 * string. Otherwise it passes the parsed value to handleEvent.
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

public abstract class EventApiHandler extends AbsAsyncApiHandler {
    // Hotfix hook; when a patch supports a method, its result replaces the method body.
    public static ChangeQuickRedirect changeQuickRedirect;

    public EventApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    /**
     * Gets a non-null eventName, which may be empty since no emptiness check is made. handleApi
     * sends nothing further on this path.
     */
    public abstract void handleEvent(EventNameParam eventParam, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16419).isSupported) {
            return;
        }
        EventNameParam eventParam = new EventNameParam(apiInvokeInfo);
        // error and a null eventName always go together, so checking error alone is enough to
        // guard handleEvent.
        if (eventParam.error != null) {
            callbackData(eventParam.error);
        } else {
            handleEvent(eventParam, apiInvokeInfo);
        }
    }

    public final class EventNameParam {
        private ApiCallbackData error;
        public final String eventName;

        public EventNameParam(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // null maps to the required-parameter error, and any other non-String value maps to a
            // type error naming String.
            Object eventParam = apiInvokeInfo.getParam("eventName", String.class);
            if (eventParam instanceof String) {
                eventName = (String) eventParam;
            } else {
                if (eventParam == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "eventName");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "eventName", "String");
                }
                // Null on failure so the final field is assigned on every branch.
                eventName = null;
            }

        }
    }

}
