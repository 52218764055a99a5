/*
 * Validates the arguments of a phone-call API request before handing them to a concrete subclass.
 * The final handleApi builds a PhoneCallParams from the invocation. If parsing recorded an error,
 * that error is sent through callbackData and the subclass is never reached. Otherwise the parsed
 * params go to the abstract two-argument handleApi.
 */
package com.bytedance.bdp.cpapi.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class MakePhoneCallHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MakePhoneCallHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        // If the redirect held in changeQuickRedirect reports this call as supported, the whole
        // method is skipped, including validation and dispatch.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15560).isSupported) {
            return;
        }
        PhoneCallParams params = new PhoneCallParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleApi(params, apiInvokeInfo);
    }

    public abstract void handleApi(PhoneCallParams params, ApiInvokeInfo apiInvokeInfo);

    public final class PhoneCallParams {
        public final String phoneNumber;

        /**
         * Stays null when phoneNumber comes back as a String. Otherwise it holds the required or
         * wrong-type failure, and the outer handleApi reads it to decide between failing and
         * dispatching.
         */
        private ApiCallbackData error;

        public PhoneCallParams(ApiInvokeInfo apiInvokeInfo) {
            String $name = apiInvokeInfo.getApiName();

            // ------ $['phoneNumber'] ------
            Object $phoneNumber_01 = apiInvokeInfo.getParam("phoneNumber", String.class);
            // A missing value and a value of another type give different errors, and both leave
            // phoneNumber null. For example, an absent phoneNumber yields the required error,
            // while a number yields the type-invalid error naming "String".
            if ($phoneNumber_01 instanceof String) {
                phoneNumber = (String) $phoneNumber_01;
            } else if ($phoneNumber_01 == null) {
                phoneNumber = null;
                error = AbsApiHandler.Companion.buildParamsIsRequired($name, "phoneNumber");
            } else {
                phoneNumber = null;
                error = AbsApiHandler.Companion.buildParamTypeInvalid($name, "phoneNumber", "String");
            }
        }
    }
}
