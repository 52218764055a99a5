/*
 * Checks the two string arguments of a sec-uid lookup and passes them to a subclass. handleApi
 * parses the invocation into GetSecUidParams and answers with the recorded error if there is one;
 * otherwise it calls handleRequest. The subclass reports failures through failSecUidStatus or
 * failServiceError. Both use code 21103 and differ only in the message they format around the
 * given code.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class GetSecUidApiHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; a loaded patch may take over the methods below through PatchProxy.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Both fields are required strings, and the empty string is rejected. The clientKey checks run
     * after the openId checks, so a clientKey error replaces any openId error. For example, openId
     * "" with clientKey missing reports only that clientKey is required.
     */
    public final class GetSecUidParams {
        private ApiCallbackData error;
    
        public final String openId;
    
        public final String clientKey;
    
        public GetSecUidParams(final ApiInvokeInfo invokeInfo) {
            String apiName = invokeInfo.getApiName();
            Object openIdValue = invokeInfo.getParam("openId", String.class);
            if (openIdValue instanceof String) {
                this.openId = (String) openIdValue;
            } else {
                if (openIdValue == null) {
                    error = Companion.buildParamsIsRequired(apiName, "openId");
                } else {
                    error = Companion.buildParamTypeInvalid(apiName, "openId", "String");
                }
                String openId = null;
                this.openId = openId;
            }
            String openIdString = openId;
            // Despite its name, this flag is true exactly when openId is the empty string, and
            // that case records a parameter-invalid error. A null openId skips this step because a
            // required or type error is already set.
            boolean validOpenId = openIdString != null && openIdString.equals("");
            if (validOpenId) {
                error = Companion.buildParamInvalid(apiName, "openId");
            }
        
            Object clientKeyValue = invokeInfo.getParam("clientKey", String.class);
            if (clientKeyValue instanceof String) {
                this.clientKey = (String) clientKeyValue;
            } else {
                if (clientKeyValue == null) {
                    error = Companion.buildParamsIsRequired(apiName, "clientKey");
                } else {
                    error = Companion.buildParamTypeInvalid(apiName, "clientKey", "String");
                }
                String clientKey = null;
                this.clientKey = clientKey;
            }
            String clientKeyString = clientKey;
            // As with openId, true only for "", which records a parameter-invalid error for
            // clientKey.
            boolean validClientKey = clientKeyString != null && clientKeyString.equals("");
            if (validClientKey) {
                error = Companion.buildParamInvalid(apiName, "clientKey");
            }
        }
    }
    
    public GetSecUidApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }
    
    /**
     * Puts the given code into the message. For example, code "403" gives "get secuid error,
     * status_code = 403" with code 21103.
     */
    public final void failSecUidStatus(final String code) {
        if (PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 16353).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                String.format("get secuid error, status_code = %s", code),
                21103).build());
    }
    
    /**
     * Shares code 21103 with failSecUidStatus, so only the message ("service error, error_no =
     * ...") tells the two apart.
     */
    public final void failServiceError(final String code) {
        if (PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 16355).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                String.format("service error, error_no = %s", code),
                21103).build());
    }
    
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16354).isSupported) {
            return;
        }
        // The error check comes first, so handleRequest only sees non-null, non-empty openId and
        // clientKey.
        GetSecUidParams params = new GetSecUidParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleRequest(params, apiInvokeInfo);
    }
    
    public abstract void handleRequest(GetSecUidParams params,
                                       ApiInvokeInfo apiInvokeInfo);
}
