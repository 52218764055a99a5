/*
 * Checks the required eventName string of an asynchronous event call and passes the parsed request
 * to the subclass's handleEvent. The handler is asynchronous, so results leave through
 * callbackData rather than a return value. A validation failure is delivered that way and
 * handleApi stops, so handleEvent only ever runs with a non-null eventName.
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

public abstract class EventHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        // A supported patch result ends the call here, and this method sends no callback.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15957).isSupported) {
            return;
        }
        final EventHandler.EventRequest request = new EventHandler.EventRequest(apiInvokeInfo);
        if (request.error != null) {
            // The return after reporting the error keeps handleEvent from running with a null
            // eventName.
            callbackData(request.error);
            return;
        }
        handleEvent(request, apiInvokeInfo);
    }

    public abstract void handleEvent(EventHandler.EventRequest request, ApiInvokeInfo invokeInfo);

    public final class EventRequest {
        public final String eventName;

        private ApiCallbackData error;

        public EventRequest(ApiInvokeInfo apiInvokeInfo) {

            String apiName = apiInvokeInfo.getApiName();
            Object eventNameVal = apiInvokeInfo.getParam("eventName", String.class);
            // A null value gives a "required" error and any non-String value a type error naming
            // String. In both cases eventName stays null.
            if (eventNameVal instanceof String) {
                eventName = (String) eventNameVal;
            } else if (eventNameVal == null) {
                eventName = null;
                error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "eventName");
            } else {
                eventName = null;
                error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "eventName", "String");
            }

        }
    }


    public EventHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }
}
